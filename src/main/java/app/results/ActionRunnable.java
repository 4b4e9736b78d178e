/*
 * Runs one of several deferred UI follow-ups, chosen by the action code, on a target whose type
 * must match that code or the cast throws ClassCastException. Depending on the code it starts a
 * flight load for the results screen, refreshes the results scroll button, replays results the
 * start screen stored while it could not take them, scrolls a view to its bottom, or warns about a
 * missing network connection. Codes with no case do nothing. Instances are handed to post-style
 * calls, so run executes later on the thread that consumes that queue.
 */
package app.results;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ScrollView;

import app.cityselect.MultiCityView;
import app.cityselect.SearchFormView;
import app.cityselect.StartLoadTask;

import app.ui.BaseActivity;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.start.StartActivity;
import net.zentero.zentero.ui.views.filters.FiltersView;

public final class ActionRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ActionRunnable(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                ResultsActivity resultsActivity = (ResultsActivity) target;
                resultsActivity.loadTask = new FlightSyncTask();
                // The new task is kept on the activity before it starts, and it runs on the shared
                // thread pool rather than AsyncTask's default serial executor, so other queued
                // AsyncTasks do not delay it.
                resultsActivity.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;

            case 1:
                ResultsFragment fragment = ((FlightResultsAdapter) target).fragment;
                // The runnable may run after the fragment has been detached, so the button is
                // refreshed only while the fragment is added.
                if (fragment.isAdded()) {
                    fragment.updateScrollButton();
                }
                break;

            case 4:
                StartActivity startActivity = ((StartLoadTask) target).activity;

                // The three pending flags are checked on their own and in this order, so more than
                // one can be handled in one run. The flight and city branches read the same
                // pendingIntent, which is cleared only after all three. The history branch takes
                // the search parameters held by FlightFilterManager, refreshes the summary, resets
                // the form and starts a search by clicking the search button.
                if (startActivity.pendingFlightResult) {
                    Intent intent = startActivity.pendingIntent;
                    SearchFormView form = startActivity.currentFragment();
                    if (form != null) {
                        form.onResult(intent);
                    }
                    startActivity.pendingFlightResult = false;
                }
                if (startActivity.pendingCityResult) {
                    Intent intent = startActivity.pendingIntent;
                    SearchFormView form = startActivity.currentFragment();
                    if (form != null) {
                        form.onCityPicked(intent);
                    }
                    startActivity.pendingCityResult = false;
                }
                if (startActivity.pendingHistoryResult) {
                    startActivity.searchParams = FlightFilterManager.getInstance().searchParams;
                    startActivity.updateParamsSummary();
                    SearchFormView form = startActivity.currentFragment();
                    if (form != null) {
                        form.onSearchReset();
                    }
                    startActivity.searchButton.performClick();
                    startActivity.pendingHistoryResult = false;
                }
                startActivity.pendingIntent = null;
                return;
            case 5:
                ((MultiCityView) target).fullScroll(130);
                return;
            case 9:
                ScrollView scroll = (FiltersView) target;
                scroll.fullScroll(View.FOCUS_DOWN);
                break;

            case 11:
                BaseActivity baseActivity = (BaseActivity) target;
                // The warning is skipped once the activity is finishing, because the screen is
                // being closed.
                if (!baseActivity.isFinishing()) {
                    baseActivity.showWarning(R.string.dlg_no_net_message);
                }
                return;
        }
    }
}
