package net.zentero.zentero.ui.pricecalendar.week;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.monthcalendar.MonthCalendarBaseActivity;
import app.events.CurrencyChangedEvent;
import app.results.ClickActionListener;
import app.ui.binding.CalendarGrid;
import app.ui.calendar.NextWeekPageChangeListener;
import app.ui.calendar.PrevWeekPageChangeListener;
import app.ui.calendar.WeekCalendarLayoutListener;
import app.ui.calendar.WeekCellCallback;
import app.ui.calendar.WeekContainerFactory;
import app.ui.calendar.WeekGridLayoutListener;
import app.ui.calendar.WeekPageViewFactory;
import app.ui.calendar.WeekPagerSelectListener;
import app.weekcalendar.MonthHeaderView;
import app.weekcalendar.ViewFactory;
import app.weekcalendar.WeekPagerAdapter;

import currency.CheckedChangeListener;


import net.zentero.zentero.App;

/**
 * Round-trip price calendar: pages of 7 x 7 prices, departure days across and return days down,
 * paged by week both ways with the date headers kept in step. Tapping a price searches those dates.
 */
public final class WeekCalendarActivity extends MonthCalendarBaseActivity {
    public static int REQUEST_CODE;
    public static int initMarker;

    /** Item of the middle page of the endless week pagers. */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;

    /** Return dates (rows) start from here. */
    public Calendar startCalendar;
    /** Departure dates (columns) start from here. */
    public Calendar endCalendar;
    public int cellWidth;
    public int cellHeight;
    public int mainPosition = MIDDLE;
    public int rowPosition = MIDDLE;
    public ViewPager.OnPageChangeListener mainPageListener;
    public ViewPager.OnPageChangeListener rowPageListener;
    public ViewFactory horizontalCellFactory;
    public ViewFactory verticalCellFactory;
    public WeekContainerFactory pageFactory;

    @Override
    public ViewBinding createBinding() {
        return CalendarGrid.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        CalendarGrid grid = (CalendarGrid) binding;
        endCalendar = Calendar.getInstance();
        endCalendar.setTime(searchParams.segments.get(0).departureDate);
        startCalendar = Calendar.getInstance();
        startCalendar.setTime(searchParams.segments.get(1).departureDate);

        horizontalCellFactory = new WeekCellCallback(this, 0);
        verticalCellFactory = new WeekCellCallback(this, 1);
        pageFactory = new WeekContainerFactory(this, 1);
        mainPageListener = new PrevWeekPageChangeListener(this);
        rowPageListener = new NextWeekPageChangeListener(this);

        // The cell size is known after the first layout; only then are the price rows built.
        grid.rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WeekCalendarLayoutListener(this, 0));
        // The endless pagers get their adapters before the first layout, which then builds only
        // the pages around the middle item; a pager already laid out would first build item 0 and
        // then step through every item up to the middle.
        grid.mainPager.setAdapter(new WeekPagerAdapter(endCalendar, pageFactory));
        grid.mainPager.setCurrentItem(MIDDLE, false);
        grid.headerPager.setAdapter(new WeekPagerAdapter(startCalendar, new WeekContainerFactory(this, 0)));
        grid.headerPager.selectListener = new WeekPagerSelectListener(this, 0);
        grid.rowPagers.selectListener = new WeekPagerSelectListener(this, 1);

        grid.returnSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 3));
        grid.currencyButton.setText(App.settings.getCurrencyCode().toUpperCase());
        grid.currencyButton.setOnClickListener(new ClickActionListener(this, 9));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ((CalendarGrid) binding).rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new WeekCalendarLayoutListener(this, 1));
    }

    @Subscribe
    public void onCurrencyChanged(CurrencyChangedEvent event) {
        refreshPagers(this);
    }

    /**
     * A date cell of the headers, sized to the cell size once laid out.
     */
    public View createCell(Date date, int background) {
        MonthHeaderView cell = new MonthHeaderView(this);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        cell.setText(calendar.get(Calendar.DAY_OF_MONTH) + " " + cell.monthNames[calendar.get(Calendar.MONTH)]);
        cell.setBackgroundResource(background);
        cell.getViewTreeObserver().addOnGlobalLayoutListener(new WeekGridLayoutListener(this, cell));
        return cell;
    }

    /**
     * Moves each pager by the step from previous to position. The listeners are taken off first so
     * that the pagers moved here do not move the others again; the callers put them back.
     */
    public static void syncPagers(WeekCalendarActivity activity, List<ViewPager> pagers, int previous, int position) {
        for (ViewPager pager : pagers) {
            pager.setOnPageChangeListener(null);
            pager.setCurrentItem(pager.getCurrentItem() + position - previous);
        }
    }

    /**
     * The grid shows eight cells each way: the date header and seven prices.
     */
    public static void computeCellSize(WeekCalendarActivity activity) {
        LinearLayout rootLayout = ((CalendarGrid) activity.binding).rootLayout;
        activity.cellWidth = rootLayout.getWidth() / 8;
        activity.cellHeight = rootLayout.getHeight() / 8;
    }

    /**
     * Gives the date cells already on a header pager the current cell size.
     */
    public static void resizePager(WeekCalendarActivity activity, ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup week = (ViewGroup) pager.getChildAt(i);
            for (int j = 0; j < week.getChildCount(); j++) {
                week.getChildAt(j).setLayoutParams(new LinearLayout.LayoutParams(activity.cellWidth, activity.cellHeight));
            }
        }
    }

    /**
     * Builds the price rows again, which loads their prices, with the departure weeks back at the
     * searched week.
     */
    public static void refreshPagers(WeekCalendarActivity activity) {
        CalendarGrid grid = (CalendarGrid) activity.binding;
        grid.mainPager.setOnPageChangeListener(null);
        grid.mainPager.setCurrentItem(MIDDLE, false);
        grid.mainPager.setOnPageChangeListener(activity.mainPageListener);
        activity.mainPosition = MIDDLE;
        activity.rowPosition = MIDDLE;
        grid.rowPagers.setFactory(new WeekPageViewFactory(activity));
        grid.rowPagers.populate();
    }
}
