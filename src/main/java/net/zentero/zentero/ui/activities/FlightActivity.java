/*
 * Shows one flight picked from the search results: the main gate label, the total cost, a buy
 * button and a list of ticket rows. The ticket rows are built once the flight's cities have been
 * fetched. The FlightDetails come from an intent extra on first creation and from the saved state
 * after that. A GetCitiesLoader, which the LoaderManager keeps across recreation, fetches the
 * cities in the background and reports network and parse failures to this activity through
 * IHttpConnectionListener. Its callbacks fill the list and dismiss the progress dialog, and
 * cancelling that dialog stops the loader and closes the screen.
 */
package net.zentero.zentero.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import net.zentero.zentero.IHttpConnectionListener;
import net.zentero.zentero.R;
import net.zentero.zentero.dao.FlightDetails;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Gate;
import net.zentero.zentero.ui.adapters.TicketAdapter;
import net.zentero.zentero.ui.fragments.SearchParamsFragment;
import net.zentero.zentero.ui.fragments.dialogs.ProgressDialogFragment;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.json.JSONException;

public class FlightActivity extends BaseActivity implements View.OnClickListener, ProgressDialogFragment.OnCancelListener {
    private static final String BUNDLE_FLIGHT_DETAILS = "flight_details";
    private static final String BUNDLE_IS_FIRST = "is_first";
    public static final String EXTRA_FLIGHT_DETAILS = "extra_flight_details";
    public static final int LOADER_CITIES = 0;
    private FlightDetails mDetails;
    /**
     * Saved across recreation so that only the first onCreate creates the progress dialog; later
     * ones reuse the dialog fragment already held by the fragment manager.
     */
    private boolean isCitiesLoaderFirstLaunch = true;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flight);
        setTitle(R.string.title_flight);
        
        // First creation takes the details from the intent and adds the search-params fragment.
        // After recreation the fragment manager restores that fragment itself, so it is not added
        // a second time.
        if (savedInstanceState == null) {
            mDetails = getIntent().getParcelableExtra(EXTRA_FLIGHT_DETAILS);

            SearchParamsFragment fragment = SearchParamsFragment.newInstance(mDetails.getSearchParams());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_search_params, fragment, SearchParamsFragment.TAG).commit();
        } else {
            mDetails = savedInstanceState.getParcelable(BUNDLE_FLIGHT_DETAILS);
            isCitiesLoaderFirstLaunch = savedInstanceState.getBoolean(BUNDLE_IS_FIRST);
            
            // restore listener
            // if there is no "ProgressDialog" then everything is OK
            ProgressDialogFragment progress = (ProgressDialogFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.dlg_wait));
            // The recreated activity is a new object, so the restored dialog must be pointed at it
            // for OnCancelDialog to reach this instance.
            if (progress != null)
                progress.setOnCancelListener(this);
        }

        // A null main gate is shown as the literal text "null" rather than hiding the label.
        final Gate mtGate = mDetails.getMainGate();
        ((TextView)findViewById(R.id.txt_mt_gate_label)).setText(mtGate == null ? "null" : mtGate.getLabel());
        ((TextView)findViewById(R.id.txt_mt_cost)).setText(StringHelper.generateCostString(this, mDetails.getFlight().getTotal()));
        
        ((Button)findViewById(R.id.btn_mt_buy)).setOnClickListener(this);
        
        if (isCitiesLoaderFirstLaunch) {
            // show progress dialog if it is the first launch of the loader
            isCitiesLoaderFirstLaunch = false;
            createCancelableProgress(this);
        }
        
        ((GetCitiesLoader) getSupportLoaderManager().initLoader(LOADER_CITIES, null, mCitiesLoaderCallbacks)).setHttpListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        outState.putBoolean(BUNDLE_IS_FIRST, isCitiesLoaderFirstLaunch);
        outState.putParcelable(BUNDLE_FLIGHT_DETAILS, mDetails);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mt_buy:
                Helper.openBooking(this, mDetails.getSearchId(), mDetails.getOrderUrlId());
                break;
            default:
        }
    }
    
    /**
     * Fetches the flight's city list off the main thread and caches it, so a restarted loader
     * redelivers the cached list instead of downloading again. Failures are not thrown: they go to
     * mListener, and the load yields null.
     */
    private static class GetCitiesLoader extends AsyncTaskLoader<ArrayList<String>> {
        /**
         * Volatile because loadInBackground reads it on a worker thread while setHttpListener
         * writes it on the main thread.
         */
        private volatile IHttpConnectionListener mListener;
        /**
         * Set when onStopLoading aborts a running download, so that the next onStartLoading starts
         * a fresh load.
         */
        private boolean mRestartAfterStop;
        private final Flight mFlight;
        private ArrayList<String> mCities;
        
        public GetCitiesLoader(Context context, Flight flight) {
            super(context);
            
            mFlight = flight;
        }
        
        /**
         * Called from onCreateLoader and again from every onCreate. After recreation initLoader
         * hands back the existing loader, whose listener would otherwise still point at the
         * destroyed activity.
         */
        public void setHttpListener(IHttpConnectionListener listener) {
            mListener = listener;
        }
        
        @Override
        public ArrayList<String> loadInBackground() {
            // Stays null after any caught failure, so onLoadFinished receives null and leaves the
            // list unset.
            ArrayList<String> cities = null;
            try {
                cities = mFlight.getCitiesForFlight();
            } 
            catch (SocketTimeoutException e) {
                // The timeout clause must stay ahead of the IOException clause, since
                // SocketTimeoutException is an IOException and would otherwise be reported as a
                // generic I/O failure.
                mListener.onSocketTimeoutException();
            }
            catch (IOException e) {
                // An IOException from a download that stopDownloading aborted is expected and is
                // not reported.
                if (!mFlight.isCitiesDownloadingAborted()) {
                    mListener.onIOException(e);
                }
            }
            catch (JSONException e) {
                mListener.onJSONException(e);
            }
            catch (IndexOutOfBoundsException | NullPointerException exc) {
                // Index and null errors raised while reading the response are reported as a JSON
                // error that carries the original exception's text.
                mListener.onJSONException(new JSONException(String.valueOf(exc)));
            }
            catch (java.lang.IllegalArgumentException exc) {
                // treated as a timeout
                mListener.onSocketTimeoutException();
            }
            return cities;
        }
        
        @Override
        public void deliverResult(ArrayList<String> cities) {
            // The result is cached even while the loader is stopped, so onStartLoading can deliver
            // it when the activity starts again. A null result is never redelivered that way.
            mCities = cities;

            if (isStarted()) {
                // If the Loader is currently started, we can immediately
                // deliver its results.
                super.deliverResult(cities);
            }
        }

        @Override
        protected void onStartLoading() {
            if (mCities != null) {
                // If we currently have a result available, deliver it
                // immediately.
                deliverResult(mCities);
            } else if (mRestartAfterStop) {
                // Cleared before forceLoad so that each abort leads to exactly one restart.
                mRestartAfterStop = false;
                forceLoad();
            }
        }
        
        /**
         * Only a running task is aborted. With no task, mRestartAfterStop stays as it was and the
         * next start does not reload.
         */
        private void stopDownloading() {
            if (mFlight.getCurTask() != null) {
                mFlight.getCurTask().abort();
                mRestartAfterStop = true;
            }
        }

        @Override
        protected void onStopLoading() {
            // Attempt to cancel the current load task if possible.
            stopDownloading();
        }
    }
    
    @Override
    public void OnCancelDialog() {
        // Stopping the loader aborts the download before the activity finishes.
        getSupportLoaderManager().getLoader(LOADER_CITIES).stopLoading();
        finish();
    }
    
    LoaderManager.LoaderCallbacks<ArrayList<String>> mCitiesLoaderCallbacks = new LoaderManager.LoaderCallbacks<ArrayList<String>>() {
        @Override
        public Loader<ArrayList<String>> onCreateLoader(int id, Bundle args) {
            // Reached only when no loader with this id exists yet. The load starts at once via
            // forceLoad instead of waiting for onStartLoading, whose cache is still empty.
            GetCitiesLoader loader = new GetCitiesLoader(FlightActivity.this, mDetails.getFlight());
            loader.setHttpListener(FlightActivity.this);
            loader.forceLoad();
            
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<String>> loader, ArrayList<String> cities) {
            // dismiss progress no matter whether there is an exception or everything is OK
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs later on the main looper through mHandler, after onLoadFinished has
                    // returned, rather than inside the loader callback.
                    dismissProgress();
                }
            });
            
            // The cities are stored in the details even when null, and the details are saved in
            // onSaveInstanceState. TicketAdapter is built only for a non-null list.
            mDetails.setCities(cities);
            if (mDetails.getCities() != null) {
                TicketAdapter adapter = new TicketAdapter(FlightActivity.this, mDetails);
                ((ListView)findViewById(R.id.flight_details_list)).setAdapter(adapter);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<String>> arg0) {
        }
    };
    
    /**
     * Created on the main thread when the activity object is constructed, so the runnables posted
     * to it run on the UI thread.
     */
    private Handler mHandler = new Handler();
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.flight_menu, menu);
        // The e-mail item is inflated from the shared menu resource but hidden on this screen.
        menu.findItem(R.id.send_by_email).setVisible(false);
        
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = false;
        // Handle item 
        switch (item.getItemId()) {
            case R.id.send_by_email:
                // Builds an ACTION_SEND intent typed message/rfc822, which the chooser offers to
                // e-mail apps. The subject is built from the origin and destination names, and the
                // body from the flight details.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, 
                        StringHelper.generateSendEmailSubject(this, 
                                                              mDetails.getSearchParams().getFrom().getName(),
                                                              mDetails.getSearchParams().getWhere().getName()));
                emailIntent.putExtra(Intent.EXTRA_TEXT, StringHelper.generateSendEmailMessage(this, mDetails));
                emailIntent.setType("message/rfc822");
                startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.dlg_title_send_with)));
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }
}
