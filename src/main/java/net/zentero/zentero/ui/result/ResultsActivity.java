/*
 * Drives the flight search results screen. onCreate registers with the Otto bus and starts a
 * search, loaded by a FlightSyncTask on the thread-pool executor. FlightLoadEvent reports progress
 * and FlightLoadedEvent completion; both act only while resumed, add the ResultsFragment under tag
 * "r" once and refresh the title with the filtered count. onPostResume replays the handler that
 * matches the manager's ready flag. A new intent, reload or matching activity result cancels the
 * task and timer, resets filters, removes the old fragment and posts a delayed ActionRunnable.
 */
package net.zentero.zentero.ui.result;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ui.BaseActivity;
import app.ui.CountdownActivity;

import databinding.ActivityResultsBinding;
import databinding.FrameLayoutBinding;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;
import app.events.FlightLoadEvent;
import app.events.FlightLoadedEvent;
import app.events.LoadErrorEvent;

import com.squareup.otto.Subscribe;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;
import net.zentero.zentero.ui.settings.SettingsActivity;

import app.results.ActionRunnable;
import app.results.FlightSyncTask;
import app.results.HistoryClickListener;
import app.results.ResultsFragment;

public class ResultsActivity extends CountdownActivity {

    public static final int DEFAULT_CODE = 0;

    public FlightSyncTask loadTask;

    /**
     * Lets onDestroy unregister only when onCreate got that far; a missing session finishes before
     * registering.
     */
    private boolean registered;

    /**
     * Shared through the FlightFilterManager singleton and read once, when the activity is
     * constructed.
     */
    public final SearchParams searchParams = FlightFilterManager.getInstance().searchParams;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (BaseActivity.isSessionMissing()) {
            finish();
            return;
        }

        EventBus.bus.register(this);
        registered = true;

        startSearch(savedInstanceState, false);
    }

    @Override
    public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_results, null, false);
        // Holds the ID checked next, so the exception names the first missing view: refresh
        // layout, then progress bar, then results container.
        int missingId = R.id.layout_refresh1;
        View refreshView = ViewBindings.findChildViewById(view, R.id.layout_refresh1);
        if (refreshView != null) {
            FrameLayout refreshLayout = (FrameLayout) refreshView;
            FrameLayoutBinding refreshBinding = new FrameLayoutBinding(refreshLayout, 3);
            missingId = R.id.progress_bar;
            ProgressBar progressBar = ViewBindings.findChildViewById(view, R.id.progress_bar);
            if (progressBar != null) {
                missingId = R.id.results_container;
                // The results container is only checked for presence; fragments are placed into it
                // by ID later.
                if (ViewBindings.findChildViewById(view, R.id.results_container) != null) {
                    return new ActivityResultsBinding((LinearLayout) view, refreshBinding, progressBar);
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Restarts the search from scratch.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        if (loadTask != null) {
            // Nulling the field keeps onBackPressed from cancelling the same task again.
            loadTask.cancel(true);
            loadTask = null;
        }

        // Stops the timer that onFlightsLoaded starts, so it does not carry over into the
        // restarted search.
        cancelTimer();

        // Old filters are reset before the fragment showing the results is removed.
        FlightFilterManager.getInstance().resetFilters();

        if (findResultsFragment() != null) {
            // Remove old results fragment.
            getSupportFragmentManager().beginTransaction().remove(findResultsFragment()).commit();
        }
        // Update search params view.
        ParamsFragment paramsFragment = (ParamsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_params);
        // The fragment must be present under this ID, or this call throws NullPointerException;
        // null makes bindView use the fragment's existing root view.
        paramsFragment.bindView(null);

        // Always show progressbar in the start of search.
        ((ActivityResultsBinding) binding).progressBar.setVisibility(View.VISIBLE);

        // A null bundle forces initFilters and the delayed restart path.
        startSearch(null, true);

        // Rebuilds the menu so onPrepareOptionsMenu checks the trip type of the new search.
        supportInvalidateOptionsMenu();
    }

    /** Set up the action bar and start the search, delayed when it is restarted. */
    public final void startSearch(final Bundle savedInstanceState, final boolean newIntent) {
        setTitle(R.string.title_searching_results);

        // On recreation initFilters is skipped, so restored results survive. No new load is started
        // further down either.
        if (savedInstanceState == null) {
            FlightFilterManager.getInstance().initFilters();
        }

        // Custom layout used for this actionbar.
        getSupportActionBar().setCustomView(R.layout.actionbar_star);
        getSupportActionBar().setDisplayShowCustomEnabled(true);

        // setCustomView with a layout ID inflates a fresh view each call, so the star is re-read
        // from the current favorite flag on every start.
        CheckBox checkbox = getSupportActionBar().getCustomView().findViewById(R.id.star);
        checkbox.setChecked(searchParams.favorite);
        checkbox.setOnClickListener(new HistoryClickListener(0, this, checkbox));

        updateTitle();

        // A restart defers its work by posting ActionRunnable after 1000 ms; a first start runs
        // FlightSyncTask at once on the shared pool instead of the serial AsyncTask queue.
        if (savedInstanceState == null) {
            if (newIntent) {
                new Handler().postDelayed(new ActionRunnable(this, 0), 1000L);
            } else {
                loadTask = new FlightSyncTask();
                loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Events that arrived while paused were skipped by the isResumed checks, so the current
        // state is replayed here: ready takes the loaded path, otherwise the in-progress path.
        if (FlightFilterManager.getInstance().ready) {
            onFlightsLoaded(null);
        } else {
            onFlightsUpdated(null);
        }
    }

    @Override
    public final void onBackPressed() {
        // Cancelled before leaving, so a running load does not outlive the screen.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onBackPressed();
    }

    @Override
    public final void reload() {
        // Reload runs the same path as a new intent, with a null intent.
        onNewIntent(null);
    }

    /**
     * Update title on UI.
     */
    public final void updateTitle() {
        View customTitleView = getSupportActionBar().getCustomView();
        if (customTitleView != null) {
            TextView textView = customTitleView.findViewById(R.id.title);
            ProgressBar progressBar = customTitleView.findViewById(R.id.loading_indicator);
            if (textView != null && progressBar != null) {
                FlightFilterManager ffm = FlightFilterManager.getInstance();
                // Example: 12 filtered flights still loading shows the results title plus ": 12"
                // and keeps the spinner; once ready it hides. With none it shows the searching
                // title and spinner even when loading is done.
                if (ffm.filteredFlights.size() > 0) {
                    textView.setText(getString(R.string.title_search_results) + ": " + ffm.filteredFlights.size());
                    progressBar.setVisibility(ffm.ready ? View.GONE : View.VISIBLE);
                } else {
                    textView.setText(getString(R.string.title_searching_results));
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Menu

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.result_menu, menu);
        return true;
    }

    @Override
    public final boolean onPrepareOptionsMenu(final Menu menu) {
        // Multi-city hides the calendar entry; onOptionsItemSelected also ignores it for any trip
        // type besides one-way and round trip.
        if (searchParams.tripType == SearchParams.TripType.MULTICITY) {
            menu.findItem(R.id.month_calendar).setVisible(false);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.preferences:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

            case R.id.month_calendar: {
                Class<?> clazz;
                final SearchParams.TripType tripType = FlightFilterManager.getInstance().searchParams.tripType;
                // One-way opens the month calendar, round trip the week calendar.
                switch (tripType) {
                    case ONEWAY:
                        clazz = MonthCalendarActivity.class;
                        break;
                    case ROUNDTRIP:
                        clazz = WeekCalendarActivity.class;
                        break;
                    default:
                        return true; // unsupported
                }
                Intent intent = new Intent(this, clazz);
                startActivityForResult(intent, DEFAULT_CODE);
                return true;
            }
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Only this request and result code pair restarts the search; every result still reaches
        // super.
        if (requestCode == 321 && resultCode == 1) {
            onNewIntent(null);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // ---------------------------------------------------------------------------------------------

    @Subscribe
    public void onFlightsLoaded(FlightLoadedEvent e) {
        // The bus may deliver while paused; skipped events are replayed by onPostResume.
        if (!isResumed) {
            return;
        }
        ((ActivityResultsBinding) binding).progressBar.setVisibility(View.GONE);

        // Added only once, since FlightLoadEvent may already have added it while loading.
        if (findResultsFragment() == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.results_container, new ResultsFragment(), "r")
                    .commit();
        }

        updateTitle();
        startTimer();
    }

    @Subscribe
    public void onFlightsUpdated(FlightLoadEvent e) {
        if (!isResumed) {
            return;
        }
        // Nothing is shown until at least one flight exists; an empty list only updates the title.
        if (FlightFilterManager.getInstance().allFlights.size() > 0) {
            ((ActivityResultsBinding) binding).progressBar.setVisibility(View.GONE);

            ResultsFragment fragment = findResultsFragment();
            if (fragment == null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.results_container, new ResultsFragment(), "r")
                        .commit();
            } else {
                // An existing fragment just refreshes its filter buttons as more flights arrive.
                fragment.showFilterButtons();
            }
        }

        updateTitle();
    }

    @Subscribe
    public void onCurrencyChanged(CurrencyChangedEvent event) {
        ResultsFragment fragment = findResultsFragment();
        if (fragment != null) {
            fragment.showFilterButtons();
        }
    }

    @Subscribe
    public void onError(LoadErrorEvent event) {
        // Otto delivers on the posting thread, which may not be the main one, so the error action
        // is run on the UI thread.
        runOnUiThread(new ActionRunnable(this, 11));
    }

    @Override
    public final void onDestroy() {
        if (registered) {
            EventBus.bus.unregister(this);
            registered = false;
        }
        super.onDestroy();
    }

    public final ResultsFragment findResultsFragment() {
        // "r" is the tag both load handlers use when adding the fragment, so only that fragment is
        // found.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("r");
        if (fragment != null) {
            return (ResultsFragment) fragment;
        }
        return null;
    }

    @Override
    public final FrameLayout getOverlayView() {
        // The overlay is the root of the included refresh layout.
        return ((ActivityResultsBinding) binding).layoutRefresh.rootLayout;
    }
}
