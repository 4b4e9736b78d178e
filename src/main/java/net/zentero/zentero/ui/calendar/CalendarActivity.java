/*
 * Lets the user pick travel dates on a scrolling calendar of fourteen month views. launch puts the
 * route codes and city names into static fields and the dates and flags into intent extras, then
 * starts the screen for a result. onCreate resets the price caches for the route and builds a
 * CalendarSelection from the extras. When opened from search, it syncs that selection with the
 * current search segments. It then picks departure or return mode and sets up the toolbar, weekday
 * header, month views and select button. The static fields must be set by launch before onCreate
 * reads them.
 */
package net.zentero.zentero.ui.calendar;

import tasks.ScrollRunnable;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.filters.DispatchingClickListener;

import app.pricing.ReturnPriceCache;
import app.pricing.PriceCache;

import app.results.ClickActionListener;

import app.calendar.WeekdayHeaderAdapter;

import app.ui.BaseActivity;
import app.ui.ViewBindingActivity;

import flights.SearchRequest;

import bindings.ContainerBinding;

import locale.AppUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

import ui.calendar.page.CalendarMonthView;

import picker.CalendarRunnable;
import picker.Direction;
import picker.TouchListener;

public class CalendarActivity extends ViewBindingActivity {

    /**
     * Keys for the extras that launch writes and onCreate reads back.
     */
    private static final String EXTRA_GO_DATE = "extra_go_date";
    private static final String EXTRA_GO_BACK_DATE = "extra_go_back_date";
    private static final String EXTRA_IS_GO = "extra_is_go";
    private static final String EXTRA_SEGMENT_INDEX = "extra_segment_index";
    private static final String EXTRA_SHOW_GO_BACK = "extra_show_go_back";

    public boolean initialized = false;
    /**
     * This one selection object is handed to every CalendarMonthView built in addMonthViews, and
     * it is assigned in onCreate before those views are created.
     */
    public CalendarSelection dateState;

    /**
     * This is -1 unless the launch intent carried a segment index; onCreate also copies it into
     * the static segmentIndex.
     */
    public int selectedSegment = -1;
    public static int segmentIndex = -1;
    /**
     * These statics hold whatever the most recent launch call passed, not state belonging to one
     * screen, and onCreate reads them instead of intent extras.
     */
    public static boolean fromSearch;
    public static String originCity = "";
    public static String destinationCity = "";
    public static String originCode = "";
    public static String destinationCode = "";

    /**
     * The caller gets its result under request code 6637. Both date extras are always written,
     * even when a date is 0.
     */
    public static void launch(Activity activity, long goDate, long goBackDate, boolean isGo,
                               boolean showGoBack, String originCode, String destinationCode,
                               boolean fromSearch, String originCity, String destinationCity,
                               int segmentIndex) {
        CalendarActivity.originCity = originCity;
        CalendarActivity.destinationCity = destinationCity;
        CalendarActivity.originCode = originCode;
        CalendarActivity.destinationCode = destinationCode;

        Intent intent = new Intent(activity, CalendarActivity.class);

        intent.putExtra(EXTRA_GO_DATE, goDate);
        intent.putExtra(EXTRA_GO_BACK_DATE, goBackDate);

        intent.putExtra(EXTRA_IS_GO, isGo);
        intent.putExtra(EXTRA_SHOW_GO_BACK, showGoBack);

        // A negative index is left out of the intent, so onCreate keeps selectedSegment at -1 and
        // leaves the static segmentIndex as it was.
        if (segmentIndex >= 0) {
            intent.putExtra(EXTRA_SEGMENT_INDEX, segmentIndex);
        }

        CalendarActivity.fromSearch = fromSearch;

        activity.startActivityForResult(intent, 6637);
    }

    @Override
    public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_calendar, null, false);
        // missingId advances before each lookup so the thrown exception names the first absent
        // view. l_toolbar is only checked for presence and is not passed to the binding.
        int missingId = R.id.btn_select;
        Button btnSelect = (Button) ViewBindings.findChildViewById(view, R.id.btn_select);
        if (btnSelect != null) {
            missingId = R.id.buttons_container;
            LinearLayout buttonsContainer = (LinearLayout) ViewBindings.findChildViewById(view, R.id.buttons_container);
            if (buttonsContainer != null) {
                missingId = R.id.calendar_container;
                NestedScrollView calendarContainer = (NestedScrollView) ViewBindings.findChildViewById(view,
                        R.id.calendar_container);
                if (calendarContainer != null) {
                    missingId = R.id.calendar_header;
                    CalendarGridView calendarHeader = (CalendarGridView) ViewBindings.findChildViewById(view,
                            R.id.calendar_header);
                    if (calendarHeader != null) {
                        missingId = R.id.calendar_months_container;
                        LinearLayout monthsContainer = (LinearLayout) ViewBindings.findChildViewById(view,
                                R.id.calendar_months_container);
                        if (monthsContainer != null) {
                            missingId = R.id.l_toolbar;
                            if (ViewBindings.findChildViewById(view, R.id.l_toolbar) != null) {
                                missingId = R.id.tb_toolbar;
                                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(view, R.id.tb_toolbar);
                                if (toolbar != null) {
                                    missingId = R.id.tv_cities;
                                    TextView tvCities = (TextView) ViewBindings.findChildViewById(view, R.id.tv_cities);
                                    if (tvCities != null) {
                                        missingId = R.id.tv_currency;
                                        TextView tvCurrency = (TextView) ViewBindings.findChildViewById(view,
                                                R.id.tv_currency);
                                        if (tvCurrency != null) {
                                            return new ContainerBinding((ConstraintLayout) view, btnSelect,
                                                    buttonsContainer, calendarContainer, calendarHeader,
                                                    monthsContainer, toolbar, tvCities, tvCurrency);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no session, the screen closes before any cache or view work.
        if (BaseActivity.isSessionMissing()) {
            finish();
            return;
        }

        // Search launches reset the return prices for the new route; other launches reset
        // PriceCache and refetch from today.
        if (fromSearch) {
            final ReturnPriceCache analytics = ReturnPriceCache.INSTANCE;
            analytics.origin = originCode;
            analytics.destination = destinationCode;
            // Clearing and then restarting reloads the return prices for the new origin and
            // destination.
            analytics.clear();
            new Date();
            analytics.restart();
        } else {
            final PriceCache priceCache = PriceCache.INSTANCE;
            priceCache.origin = originCode;
            priceCache.destination = destinationCode;
            priceCache.prices.clear();
            // updates receives the current time right after the clear, before prices are fetched
            // starting from today.
            priceCache.updates.postValue(System.currentTimeMillis());
            priceCache.fetchCalendarPrices(new Date());
        }

        // This runs for both kinds of launch, after the route-specific reset above.
        PriceCache.INSTANCE.refreshIfCurrencyChanged();

        // reload the return prices when the currency has changed
        final ReturnPriceCache analytics = ReturnPriceCache.INSTANCE;
        if (!App.settings.getCurrencyCode().equals(analytics.currency)) {
            analytics.clear();
            analytics.currency = App.settings.getCurrencyCode();
            new Date();
            analytics.restart();
        }

        // today is the start of the current day, taken from a calendar in the default locale.
        final CalendarSelection dateState = new CalendarSelection();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        dateState.today = AppUtils.startOfDay(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        AppUtils.startOfDay(calendar.getTime());

        this.dateState = dateState;

        final Intent intent = getIntent();

        // launch always writes this extra, so a caller that passes 0 gets a departure Date at the
        // epoch rather than no date.
        if (intent.hasExtra(EXTRA_GO_DATE)) {
            final Date goDate = new Date(intent.getLongExtra(EXTRA_GO_DATE, 0));
            dateState.departure = goDate;
        }

        // The index is kept both on this instance and in the static field, so the static value
        // outlives this screen.
        if (intent.hasExtra(EXTRA_SEGMENT_INDEX)) {
            selectedSegment = intent.getIntExtra(EXTRA_SEGMENT_INDEX, -1);
            segmentIndex = selectedSegment;
        }

        // The return date is read only for a search launch or when the return leg is being picked;
        // a departure-only pick ignores it.
        if (fromSearch || !intent.getBooleanExtra(EXTRA_IS_GO, true)) {
            if (intent.hasExtra(EXTRA_GO_BACK_DATE)) {
                dateState.returnDate = new Date(intent.getLongExtra(EXTRA_GO_BACK_DATE, 0));
            }
        }

        // Dates from the intent overwrite the first two search segments, and a missing intent date
        // is filled from the segment instead. Clones stop the selection and the segments from
        // sharing one mutable Date. Example: departure in the intent, no return, and segment 1
        // holds a date: segment 0 takes the intent departure and returnDate is copied from segment
        // 1.
        if (fromSearch) {
            SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
            if (searchParams != null) {
                List<SearchRequest> segments = searchParams.segments;
                if (segments != null && !segments.isEmpty()) {
                    if (dateState.departure != null) {
                        segments.get(0).departureDate = (Date) dateState.departure.clone();
                    } else if (segments.get(0).departureDate != null) {
                        dateState.departure = (Date) segments.get(0).departureDate.clone();
                    }

                    if (segments.size() > 1) {
                        if (dateState.returnDate != null) {
                            segments.get(1).departureDate = (Date) dateState.returnDate.clone();
                        } else if (segments.get(1).departureDate != null) {
                            dateState.returnDate =  (Date) segments.get(1).departureDate.clone();
                        }
                    } else {
                        Object segment1Date = dateState.returnDate;
                    }
                }
            }
        }

        final Date goDate = dateState.departure != null ? (Date) dateState.departure.clone() : null;
        final Date goBackDate = dateState.returnDate != null ? (Date) dateState.returnDate.clone() : null;

        // A search launch always starts in departure mode; otherwise EXTRA_IS_GO, which defaults
        // to true, picks the leg.
        if (fromSearch) {
            dateState.mode = Direction.DEPARTURE;
        } else {
            if (intent.getBooleanExtra(EXTRA_IS_GO, true)) {
                dateState.mode = Direction.DEPARTURE;
            } else {
                dateState.mode = Direction.RETURN;
            }
            intent.getBooleanExtra(EXTRA_SHOW_GO_BACK, true);
        }

        // Once getMode() returns null, the activity closes before the toolbar or month views are
        // set up.
        if (dateState.getMode() == null) {
            finish();
            return;
        }

        // Segment 0 gets the selected departure only if it still has none, and the return-price
        // cache restarts whenever segment 0 ends up with a date.
        if (fromSearch) {
            SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
            if (searchParams != null) {
                List<SearchRequest> segments = searchParams.segments;
                if (segments != null && !segments.isEmpty()) {
                    if (dateState.departure != null && segments.get(0).departureDate == null) {
                        segments.get(0).departureDate = (Date) dateState.departure.clone();
                    }

                    if (segments.get(0).departureDate != null && fromSearch && dateState != null) {
                        SearchParams sp = FlightFilterManager.getInstance().searchParams;
                        if (sp != null) {
                            List<SearchRequest> segs = sp.segments;
                            if (segs != null && !segs.isEmpty()) {
                                if (segs.get(0).departureDate != null) {
                                    analytics.restart();
                                }
                            }
                        }
                    }
                }
            }
        }

        // The binding's toolbar becomes the action bar, and elevation 0 removes its shadow.
        setSupportActionBar(((ContainerBinding) binding).toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }

        // Search launches use one title for both dates; other launches name the leg being picked.
        if (fromSearch) {
            setTitle(R.string.title_dates);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(R.string.title_dates);
            }
        } else {
            setTitle(dateState.mode == Direction.DEPARTURE ? R.string.title_date_go : R.string.title_date_go_back);
        }

        ((ContainerBinding) binding).tvCurrency.setText(App.settings.getCurrencyCode().toUpperCase());
        ((ContainerBinding) binding).tvCurrency.setOnClickListener(new ClickActionListener(CalendarActivity.this, 7));

        ((ContainerBinding) binding).calendarHeader.setAdapter(new WeekdayHeaderAdapter(CalendarActivity.this));
        ((ContainerBinding) binding).calendarHeader.setExpanded(true);
        ((ContainerBinding) binding).buttonsContainer.setClickable(false);
        ((ContainerBinding) binding).buttonsContainer.setFocusable(false);

        // The month views are built from dateState, which is fully filled in by this point.
        addMonthViews();

        // The city line shows only when both names are non-empty. Its arrow points right in
        // departure mode and left in return mode.
        if (!TextUtils.isEmpty(originCity) && !TextUtils.isEmpty(destinationCity)) {
            ((ContainerBinding) binding).tvCities.setVisibility(View.VISIBLE);

            if (dateState.mode == Direction.DEPARTURE) {
                ((ContainerBinding) binding).tvCities.setText(originCity + " → " + destinationCity);
            } else {
                ((ContainerBinding) binding).tvCities.setText(originCity + " ← " + destinationCity);
            }
        } else {
            ((ContainerBinding) binding).tvCities.setVisibility(View.GONE);
        }

        // Clicks on the select button go through a DispatchingClickListener with action 1, and a
        // TouchListener created with enabled set to false is attached as well.
        final DispatchingClickListener clickListener = new DispatchingClickListener(CalendarActivity.this, 1);
        ((ContainerBinding) binding).btnSelect.setOnClickListener(clickListener);

        View btnSelect = ((ContainerBinding) binding).btnSelect;
        TouchListener touchListener = new TouchListener();
        touchListener.enabled = false;
        btnSelect.setOnTouchListener(touchListener);
    }

    /**
     * Rebuilds the month list from scratch. i runs from 13 down to 0 and each view is inserted at
     * index 0, so the final order is 0 at the top through 13 at the bottom. That gives 14 views,
     * each sharing dateState and each given its own CalendarRunnable.
     */
    public final void addMonthViews() {
        final LinearLayout monthsContainer = ((ContainerBinding) binding).calendarMonthsContainer;
        monthsContainer.removeAllViews();

        final int months = 13;
        for (int i = months; i >= 0; i--) {
            final CalendarMonthView view = new CalendarMonthView(CalendarActivity.this, dateState,
                    new CalendarRunnable(CalendarActivity.this), i);
            monthsContainer.addView(view, 0);
        }

        // A ScrollRunnable is posted on the container to run two seconds after the new views are
        // added.
        final Runnable runnable = new ScrollRunnable(CalendarActivity.this);
        monthsContainer.postDelayed(runnable, 2000);
    }
}
