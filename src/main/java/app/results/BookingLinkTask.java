/*
 * Fetches a booking link for one flight segment on a background thread and opens it with an
 * ACTION_VIEW intent. onPreExecute shows a cancelable wait dialog with an indeterminate spinner.
 * doInBackground queries the booking API with the current search id from FlightFilterManager and
 * the segment's index. onCancelled and onPostExecute both dismiss that dialog only if it was shown
 * and the activity is still alive, then reset dialogShown. Any failure in the request becomes a
 * null result, which shows the booking-error toast.
 */
package app.results;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.Toast;

import dialog.AlertDialogHolder;
import dialog.DialogBuilder;
import services.TravelpayoutsApi;
import net.zentero.zentero.data.api.models.booking.BookingResult;
import flights.FlightSegment;
import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import cyvatix.api.ApiClient;
import locale.AppUtils;
import retrofit2.Call;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;

public final class BookingLinkTask extends AsyncTask<FlightSegment, Void, BookingResult> {
    /**
     * True only between a successful show in onPreExecute and the next dismiss path; both dismiss
     * paths check it before touching progressDialog.
     */
    public boolean dialogShown;
    public final ResultsFragment fragment;
    /**
     * Held weakly and cast to Activity when dismissing, so the context passed in must be an
     * Activity.
     */
    public final WeakReference<Context> contextRef;
    public final ApiClient client;
    public AlertDialogHolder progressDialog;

    public BookingLinkTask(ResultsFragment fragment, Context context, ResultsFragment resultsFragment) {
        this.progressDialog = null;
        this.client = new ApiClient();
        this.dialogShown = false;
        this.fragment = fragment;
        this.contextRef = new WeakReference<>(context);
        new WeakReference(resultsFragment);
    }

    @Override // android.os.AsyncTask
    public final BookingResult doInBackground(FlightSegment[] segments) {
        BookingResult bookingResult = null;
        try {
            ApiClient client = this.client;
            String query = FlightFilterManager.getInstance().searchId;
            // Only the first segment is used; an empty array throws here, and the outer catch
            // turns that into a null result.
            int segmentIndex = segments[0].segmentIndex;
            // Drops any call this client still holds before it is replaced by the new one.
            client.cancelRequest();
            Call<BookingResult> call = ((TravelpayoutsApi) client.api).getBookingLink(query, segmentIndex);
            // Kept on the client so a later cancelRequest can abort this call.
            client.delegate = call;
            try {
                // Retrofit's body() is null for an unsuccessful response, so HTTP errors also end
                // as a null result.
                bookingResult = call.execute().body();
            } catch (InterruptedIOException ignored) {
            }
        } catch (Exception ignored) {
        }
        return bookingResult;
    }

    @Override // android.os.AsyncTask
    public final void onCancelled() {
        try {
            if (this.dialogShown && this.progressDialog != null) {
                Context context = this.contextRef.get();
                // Dismissing a dialog whose activity is finishing or destroyed can throw, so those
                // cases are skipped and anything else is caught.
                if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    this.progressDialog.dismiss();
                }
            }
        } catch (Exception ignored) {
        } finally {
            this.dialogShown = false;
        }
        super.onCancelled();
    }

    @Override // android.os.AsyncTask
    public final void onPostExecute(BookingResult bookingResult) {
        BookingResult result = bookingResult;
        ResultsFragment fragment = this.fragment;
        // While the fragment is detached nothing runs here, including the dismissal.
        if (fragment.isAdded()) {
            try {
                if (this.dialogShown && this.progressDialog != null) {
                    Context context = this.contextRef.get();
                    if (context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                        this.progressDialog.dismiss();
                    }
                }
            } catch (Exception ignored) {
            } finally {
                this.dialogShown = false;
            }
            if (result != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // A POST result is turned into a URL by AppUtils.buildShareUrl; any other method
                // opens result.url directly, and an empty url leaves no intent, so nothing opens.
                if (result.method.equalsIgnoreCase("post")) {
                    intent.setData(Uri.parse(AppUtils.buildShareUrl(result)));
                } else if (TextUtils.isEmpty(result.url)) {
                    intent = null;
                } else {
                    intent.setData(Uri.parse(result.url));
                }
                if (intent != null) {
                    try {
                        fragment.startActivity(intent);
                    } catch (ActivityNotFoundException ignored) {
                        // Shown when no installed app can handle the view intent.
                        Toast.makeText(fragment.getContext(), R.string.book_err, 0).show();
                    }
                }
                super.onPostExecute(result);
            } else {
                // A failed lookup, such as an unknown search, shows the booking error as on the
                // details screen.
                Toast.makeText(fragment.getContext(), R.string.book_err, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override // android.os.AsyncTask
    public final void onPreExecute() {
        if (!this.fragment.isAdded()) {
            return;
        }
        try {
            Context context = this.contextRef.get();
            if (context == null) {
                return;
            }
            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            DialogBuilder dialogBuilder = new DialogBuilder(context);
            dialogBuilder.title(R.string.dlg_wait);
            dialogBuilder.customView(progressBar);
            // Back and touch-outside cancel the dialog, which calls DialogCancelListener with kind
            // 0 for this task.
            dialogBuilder.cancelable = true;
            dialogBuilder.canceledOnTouchOutside = true;
            dialogBuilder.onCancelListener = new DialogCancelListener(this, 0);
            this.progressDialog = dialogBuilder.show();
            // Set only after the dialog is shown, so the dismiss paths skip a dialog that never
            // existed.
            this.dialogShown = true;
        } catch (Exception ignored) {
        }
        super.onPreExecute();
    }

}
