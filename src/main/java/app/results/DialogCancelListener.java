/*
 * One cancel listener shared by several dialogs, with kind choosing the action: 0 cancels and
 * clears the filterHelper task of a BookingLinkTask's fragment, 1 calls cancelTasks on a
 * CityActivity, and any other value calls cancelLoadTask on the DetailsFragment that owns a
 * FetchPricesTask. The target must match its kind, or the cast throws ClassCastException.
 */
package app.results;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.pricing.FetchPricesTask;
import net.zentero.zentero.ui.details.DetailsFragment;
import net.zentero.zentero.ui.start.CityActivity;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnCancelListener
    public final void onCancel(DialogInterface dialogInterface) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                ResultsFragment resultsFragment = ((BookingLinkTask) target).fragment;
                AsyncTask asyncTask = resultsFragment.filterHelper;
                if (asyncTask != null) {
                    asyncTask.cancel(true);
                    // Cleared after cancelling so later code sees no filter task running.
                    resultsFragment.filterHelper = null;
                    return;
                }
                return;
            case 1:
                CityActivity cityActivity = (CityActivity) target;
                cityActivity.cancelTasks();
                return;
            default:
                ((DetailsFragment) ((FetchPricesTask) target).owner).cancelLoadTask();
                return;
        }
    }
}
