/*
 * Main search screen. onCreate looks up the form views, attaches the click listeners and calls
 * scheduleInit, which fills the passenger and cabin summary and posts a DatabaseWaitRunnable. The
 * pager adapter holds one SearchFormView per tab, and currentFragment returns the visible one.
 * onActivityResult hands results for requests 6637, 6638 and 6639 to that form only when isReady
 * is true; otherwise it stores the Intent and sets a pending flag. Requests 6640 and 6641 re-run
 * scheduleInit.
 */
package net.zentero.zentero.ui.start;

import app.results.AsyncActionTask;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.cityselect.DatabaseWaitRunnable;
import app.cityselect.SearchFormHost;
import app.cityselect.SearchFormView;
import app.cityselect.SearchPagerAdapter;
import app.cityselect.SearchResultListener;
import app.cityselect.StartClickListener;
import app.cityselect.StartPageChangeListener;
import app.cityselect.TripType;

import app.pricing.PriceCache;

import app.ui.BaseActivity;

import com.google.android.material.tabs.TabLayout;

import locale.AppUtils;
import locale.Formatters;

import java.text.NumberFormat;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.AboutActivity;
import net.zentero.zentero.ui.settings.SettingsActivity;

/**
 * Main screen. Manages tab fragments, search parameters, and navigation.
 */
public class StartActivity extends BaseActivity implements SearchFormHost, SearchResultListener {

    /**
     * Always 0, assigned in the static block.
     */
    public static final int NO_RESULT_CODE;

    // Tab fragment references and current state
    public SearchPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TextView passengerCountView;
    public TextView classView;
    public View searchButton;
    public View bottomLayout;

    public TripType pagerTab;
    /**
     * Taken from the FlightFilterManager singleton when the activity is constructed. A history
     * result (6639) reads it again.
     */
    public SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
    public SearchParams pendingParams = null;
    /**
     * The search as last restored from the draft, or null once the passengers changed; the search
     * button compares it with searchParams.
     */
    public SearchParams lastSearchParams;

    public Intent pendingIntent;
    /**
     * Decides whether results from other screens are delivered to the form at once or kept in
     * pendingIntent with a pending flag.
     */
    public boolean isReady = false;
    /**
     * These three flags record which kind of result pendingIntent holds: 6637, 6638 or 6639
     * respectively.
     */
    public boolean pendingFlightResult;
    public boolean pendingCityResult;
    public boolean pendingHistoryResult;

    public final StartClickListener paramsClickListener = new StartClickListener(this, 0);
    public final StartClickListener searchClickListener = new StartClickListener(this, 1);
    public final StartPageChangeListener resultHandler = new StartPageChangeListener(this);

    /**
     * Returns null until the pager adapter exists. Otherwise it picks the fragment at the pager's
     * current page index.
     */
    public final SearchFormView currentFragment() {
        if (pagerAdapter == null) return null;
        return pagerAdapter.fragments.get(viewPager.getCurrentItem());
    }

    /**
     * The count is the sum of all three passenger types; for example, 2 adults, 1 child and 1
     * infant shows "4". A cabinClass of 0 shows economy, and every other value shows business.
     */
    public final void updateParamsSummary() {
        int adults = searchParams.adults;
        int children = searchParams.children;
        int infants = searchParams.infants;
        int passengers = adults + children + infants;
        passengerCountView.setText(String.valueOf(passengers));
        NumberFormat numberFormat = Formatters.NUMBER_FORMAT;
        classView.setText(
                getResources().getString(
                        searchParams.cabinClass == 0 ? R.string.economy : R.string.business));
    }

    /**
     * Tab index comes from TripType ordinals, so TripType order must match the pager page order.
     * Any trip type other than ONEWAY or ROUNDTRIP selects MULTICITY.
     */
    public final void selectTabForParams() {
        SearchParams.TripType tripType = searchParams.tripType;
        if (tripType == SearchParams.TripType.ONEWAY) {
            viewPager.setCurrentItem(TripType.ONEWAY.ordinal());
        } else if (tripType == SearchParams.TripType.ROUNDTRIP) {
            viewPager.setCurrentItem(TripType.ROUNDTRIP.ordinal());
        } else {
            viewPager.setCurrentItem(TripType.MULTICITY.ordinal());
        }
    }

    /**
     * In landscape (orientation 2) on a tablet, the form and bottom bar get side padding of one
     * sixth of the screen width, for example 200 px per side on a 1200 px screen. In every other
     * case the padding is cleared.
     */
    public final void applyTabletPadding(Configuration config) {
        if (viewPager == null) return;

        View fragmentView = currentFragment();
        if (fragmentView == null) {
            // When no form exists yet, only the current tab is recorded, using the same
            // ordinal-to-page mapping as selectTabForParams.
            pagerTab = TripType.values()[viewPager.getCurrentItem()];
            return;
        }

        if (config.orientation == 2 && getResources().getBoolean(R.bool.isTablet)) {
            int padding = AppUtils.getScreenWidth(this) / 6;
            fragmentView.setPadding(padding, 0, padding, 0);
            bottomLayout.setPadding(padding, 0, padding, 0);
        } else {
            fragmentView.setPadding(0, 0, 0, 0);
            bottomLayout.setPadding(0, 0, 0, 0);
        }
    }

    public final void scheduleInit() {
        updateParamsSummary();
        // The Handler is bound to the calling thread's looper, so the runnable runs on that thread
        // after the current callback returns.
        Handler handler = new Handler();
        handler.post(new DatabaseWaitRunnable(this, handler));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A NullPointerException thrown while routing a result is caught, and that result is
        // dropped.
        try {
            switch (requestCode) {
                case 6637:
                    // Only resultCode 1 is acted on; any other code, including a cancel, leaves
                    // the screen unchanged.
                    if (resultCode == 1) {
                        if (isReady) {
                            SearchFormView fragment = currentFragment();
                            if (fragment != null) fragment.onResult(data);
                        } else {
                            // pendingIntent holds one Intent, so a later deferred result replaces
                            // the data of an earlier one.
                            pendingIntent = data;
                            pendingFlightResult = true;
                        }
                    }
                    break;
                case 6638:
                    if (resultCode == 1) {
                        if (isReady) {
                            SearchFormView fragment = currentFragment();
                            if (fragment != null) fragment.onCityPicked(data);
                        } else {
                            pendingIntent = data;
                            pendingCityResult = true;
                        }
                    }
                    break;
                case 6639:
                    if (resultCode == 1) {
                        if (isReady) {
                            // For a history pick, the parameters are reloaded, the matching tab is
                            // selected and the form is reset. performClick then starts the search
                            // at once through searchClickListener.
                            searchParams = FlightFilterManager.getInstance().searchParams;
                            selectTabForParams();
                            SearchFormView fragment = currentFragment();
                            if (fragment != null) fragment.onSearchReset();
                            searchButton.performClick();
                        } else {
                            pendingIntent = data;
                            pendingHistoryResult = true;
                        }
                    }
                    break;
                case 6640:
                case 6641:
                    scheduleInit();
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } catch (NullPointerException e) {
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyTabletPadding(newConfig);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the task root and was launched from the launcher, it finishes.
        // This leaves the task that already exists in front instead of stacking a second start
        // screen.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory("android.intent.category.LAUNCHER")
                    && action != null && action.equals("android.intent.action.MAIN")) {
                finish();
                return;
            }
        }

        setTitle(R.string.app_name);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // The layout must be set before the findViewById calls below can find anything.
        setContentView(R.layout.activity_start);

        tabLayout = findViewById(R.id.start_tabs);
        viewPager = findViewById(R.id.view_pager);
        passengerCountView = findViewById(R.id.param_passenger_count);
        classView = findViewById(R.id.param_class);
        searchButton = findViewById(R.id.btn_search_flightes);

        findViewById(R.id.params_layout).setOnClickListener(paramsClickListener);
        searchButton.setOnClickListener(searchClickListener);
        bottomLayout = findViewById(R.id.start_bottom_layout);

        // Runs last, because updateParamsSummary writes into the views found above.
        scheduleInit();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        int menuRes;
        // When opened with EXTRA_FROM_PARAMS, the menu offers a clear item, and selecting it
        // simply goes back.
        if (this.getIntent().getBooleanExtra("EXTRA_FROM_PARAMS", false)) {
            menuRes = R.menu.start_menu_clear;
        } else {
            menuRes = R.menu.start_menu;
        }

        this.getMenuInflater().inflate(menuRes, menu);
        return true;
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.currentFragment();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean consumed;
        switch (menuItem.getItemId()) {
            case R.id.about:
                this.startActivity(new Intent(this, AboutActivity.class));
                consumed = true;
                break;
            case R.id.clear:
                this.onBackPressed();
                consumed = true;
                break;
            case R.id.history:
                // Request code 6639 routes the history pick into onActivityResult's history
                // branch.
                this.startActivityForResult(new Intent(this, HistoryActivity.class), 6639);
                consumed = true;
                break;
            case R.id.preferences:
                this.startActivity(new Intent(this, SettingsActivity.class));
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(menuItem);
                break;
        }
        return consumed;
    }

    @Override
    public final void onPause() {
        // Runs AsyncActionTask mode 5 on every pause, in parallel with other tasks on the thread
        // pool.
        AsyncActionTask task = new AsyncActionTask(this, 5);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, including the return from SettingsActivity, where the currency
        // preference is changed.
        PriceCache.INSTANCE.refreshIfCurrencyChanged();
    }

    static {
        NO_RESULT_CODE = 0;
    }
}
