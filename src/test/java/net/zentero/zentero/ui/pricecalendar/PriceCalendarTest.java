/*
 * Robolectric tests that search from the start screen, open the price calendar from the results
 * menu, and check what the month and week screens show and do. Each test first calls
 * calendarFromResults, which runs the search, keeps the results activity in a field and returns
 * the intent the menu started. openMonth or openWeek then builds that activity and polls with
 * TestSupport.waitFor until loading and layout settle, since the grids are read straight from
 * adapters and child views. Prices are checked as ratios between two loads rather than as absolute
 * numbers, and setUp resets app state before every test so searches, filters and currency don't
 * carry over.
 */
package net.zentero.zentero.ui.pricecalendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.ui.binding.CalendarGrid;
import app.weekgrid.CalendarCell;

import di.ServiceLocator;

import flights.FlightLeg;
import flights.SearchRequest;
import flights.SelectablePriceCalendarItem;

import binding.MonthCalendarBinding;

import locale.AppUtils;

import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;
import net.zentero.zentero.ui.result.ResultsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The month and week price calendars as the results menu opens them, against the stand-in price
 * calendar (stubs/data/routes.json): Moscow to Saint Petersburg has a direct flight (base 3200
 * roubles) and one with a change (base 2700), so a day's cheapest price is the one with the change
 * and "direct only" prices every day 3200/2700 times higher. Prices are shown in usd (90 roubles).
 */
@RunWith(RobolectricTestRunner.class)
public class PriceCalendarTest {
    /**
     * About 1.185: the price ratio every "direct only" day or cell must show against the cheapest
     * one, checked within 0.002.
     */
    private static final double DIRECT_TO_CHANGE = 3200.0 / 2700.0;
    /**
     * Pager item the tests treat as the searched week, so MIDDLE + 1 is one week later and MIDDLE
     * + 2 two weeks later; Integer.MAX_VALUE / 2 (1073741823) leaves room to page either way.
     */
    private static final int MIDDLE = Integer.MAX_VALUE / 2;

    /**
     * Searched departure is 40 days ahead and the return a week later, so the departure month
     * always has days after today to price.
     */
    private final Calendar departure = day(40);
    private final Calendar back = day(47);
    /**
     * Set by calendarFromResults and used again by aTappedPriceSearchesItsDates to hand the
     * results screen its new intent.
     */
    private ResultsActivity results;

    @Before
    public void setUp() {
        // Clears app state so each test starts from the same search and currency.
        TestSupport.resetApp();
    }

    /**
     * Today plus fromToday days, taken from AppUtils so the tests use the same "today" as the app.
     */
    private static Calendar day(int fromToday) {
        Calendar calendar = AppUtils.getTodayCalendar();
        calendar.add(Calendar.DATE, fromToday);
        return calendar;
    }

    /**
     * Works on a clone so departure and back are never shifted; the int form lets a calendar date
     * be compared with item dates through AppUtils.dateToInt.
     */
    private static int dayOf(Calendar calendar, int plusDays) {
        Calendar copy = (Calendar) calendar.clone();
        copy.add(Calendar.DATE, plusDays);
        return AppUtils.dateToInt(copy.getTime());
    }

    /**
     * Moscow to Saint Petersburg searched from the start screen, with its two legs as the start
     * screen keeps them for either trip type; the results menu's calendar item gives the intent.
     */
    private Intent calendarFromResults(SearchParams.TripType type) {
        // Both segments are added even for ONEWAY, which then uses the first segment only.
        SearchParams draft = new SearchParams();
        draft.tripType = type;
        SearchRequest there = new SearchRequest();
        there.origin = ServiceLocator.getInstance().cityStore.findCityByIata("MOW");
        there.destination = ServiceLocator.getInstance().cityStore.findCityByIata("LED");
        there.departureDate = departure.getTime();
        SearchRequest home = new SearchRequest();
        home.origin = there.destination;
        home.destination = there.origin;
        home.departureDate = back.getTime();
        draft.segments.add(there);
        draft.segments.add(home);
        // Kept in the field because the week tap test brings this same results screen back.
        results = TestSupport.search(draft);
        // One menu item serves both trip types: the tests expect it to start the month screen for
        // ONEWAY and the week screen for ROUNDTRIP.
        shadowOf(results).clickMenuItem(R.id.month_calendar);
        return shadowOf(results).getNextStartedActivityForResult().intent;
    }

    // ---- month ----

    private static MonthCalendarActivity openMonth(Intent intent) {
        // Fails fast if the menu opened the week screen instead.
        assertEquals(MonthCalendarActivity.class.getName(), intent.getComponent().getClassName());
        MonthCalendarActivity month = Robolectric.buildActivity(MonthCalendarActivity.class, intent).setup().get();
        waitForMonth(month);
        return month;
    }

    private static void waitForMonth(MonthCalendarActivity month) {
        // Polled until the load task has finished, the spinner is gone and all 42 cells (six weeks
        // of seven) are laid out, so child views already show their bound day.
        MonthCalendarBinding b = (MonthCalendarBinding) month.binding;
        TestSupport.waitFor(() -> month.loadTask.getStatus() == AsyncTask.Status.FINISHED
                && b.progress.getVisibility() == View.GONE && b.grid.getChildCount() == 42 && !b.grid.isLayoutRequested());
    }

    /** The days of the shown month, in order, as the grid's adapter holds them. */
    private static List<SelectablePriceCalendarItem> days(MonthCalendarActivity month) {
        // Null adapter items are the blank cells before and after the month; skipping them makes
        // index i the day i + 1.
        List<SelectablePriceCalendarItem> days = new ArrayList<>();
        for (Object item : ((MonthCalendarBinding) month.binding).calendar.adapter.items) {
            if (item != null) {
                days.add((SelectablePriceCalendarItem) item);
            }
        }
        return days;
    }

    private static String text(View cell, int id) {
        TextView view = cell.findViewById(id);
        // Hidden views count as empty, so a cell without a price compares equal to "".
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "";
    }

    /** Each cell of the grid that holds a day shows that day's number. */
    private static void assertEveryDayNumbered(MonthCalendarActivity month) {
        MonthCalendarBinding b = (MonthCalendarBinding) month.binding;
        // Unlike days(), this keeps the nulls so adapter index i matches grid child i.
        List<?> items = b.calendar.adapter.items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null) {
                Calendar day = Calendar.getInstance();
                day.setTime(((SelectablePriceCalendarItem) items.get(i)).departureDate);
                assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), text(b.grid.getChildAt(i), R.id.month_item_number));
            }
        }
    }

    @Test
    public void monthPricesFromTheResultsMenu() {
        MonthCalendarActivity month = openMonth(calendarFromResults(SearchParams.TripType.ONEWAY));
        MonthCalendarBinding b = (MonthCalendarBinding) month.binding;
        String[] names = month.getResources().getStringArray(R.array.months);
        // The title is the month name from R.array.months followed by the year, for the
        // departure's month.
        assertEquals(names[departure.get(Calendar.MONTH)] + " " + departure.get(Calendar.YEAR), b.monthTitle.getText().toString());
        assertEquals("USD", b.currency.getText().toString());

        // Six weeks from Monday: the 1st sits under its weekday, then one cell a day, blanks after.
        Calendar first = (Calendar) departure.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Blank cells before the 1st when weeks start on Monday: Calendar.MONDAY is 2, giving (2 +
        // 5) % 7 = 0 blanks, and SUNDAY is 1, giving (1 + 5) % 7 = 6.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        List<SelectablePriceCalendarItem> all = days(month);
        assertEquals(first.getActualMaximum(Calendar.DAY_OF_MONTH), all.size());
        // At most 6 + 31 = 37 cells hold days, so cell 41, the last of 42, is always a disabled
        // blank.
        assertFalse(b.grid.getChildAt(41).isEnabled());
        View departureCell = b.grid.getChildAt(blanks + departure.get(Calendar.DAY_OF_MONTH) - 1);
        SelectablePriceCalendarItem departureDay = all.get(departure.get(Calendar.DAY_OF_MONTH) - 1);
        assertEquals(String.valueOf(departure.get(Calendar.DAY_OF_MONTH)), text(departureCell, R.id.month_item_number));
        // The price is shown cut to a whole number, e.g. 35.6 shows as "35".
        assertEquals(String.valueOf((int) departureDay.price), text(departureCell, R.id.month_item_price));

        // "Direct only": every day the direct flight, dearer than the day's cheapest by its base.
        b.checkBox.performClick();
        waitForMonth(month);
        List<SelectablePriceCalendarItem> direct = days(month);
        for (int i = 0; i < all.size(); i++) {
            // Days without a price (past days carry -1) are left out of the ratio.
            if (all.get(i).price > 0) {
                assertEquals(DIRECT_TO_CHANGE, direct.get(i).price / all.get(i).price, 0.002);
            }
        }
        // Turns "direct only" off again so the following month checks see the cheapest prices.
        b.checkBox.performClick();
        waitForMonth(month);

        // Next month, then back to the current one, whose past days have no price and which has
        // no previous month; the grid's cells are reused, and each day keeps its number.
        b.nextMonth.performClick();
        waitForMonth(month);
        assertEveryDayNumbered(month);
        Calendar next = (Calendar) first.clone();
        next.add(Calendar.MONTH, 1);
        assertEquals(names[next.get(Calendar.MONTH)] + " " + next.get(Calendar.YEAR), b.monthTitle.getText().toString());
        assertEquals(next.getActualMaximum(Calendar.DAY_OF_MONTH), days(month).size());
        assertTrue(days(month).get(0).price > 0);
        // Steps back one month at a time until monthOffset 0, the current month, checking the
        // reused cells each time.
        while (month.monthOffset > 0) {
            b.prevMonth.performClick();
            waitForMonth(month);
            assertEveryDayNumbered(month);
        }
        assertFalse(b.prevMonth.isEnabled());
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // Yesterday lies in this month only when today isn't the 1st; day d sits at index d - 1,
        // so yesterday is today - 2.
        if (today > 1) {
            assertEquals(-1, days(month).get(today - 2).price, 0);
        }
        assertTrue(days(month).get(today - 1).price > 0);
    }

    @Test
    public void theCheapestDayIsMarkedAndANewCurrencyRepricesTheMonth() {
        MonthCalendarActivity month = openMonth(calendarFromResults(SearchParams.TripType.ONEWAY));
        MonthCalendarBinding b = (MonthCalendarBinding) month.binding;
        List<SelectablePriceCalendarItem> usd = days(month);
        SelectablePriceCalendarItem cheapest = null;
        // Days without a price are skipped, and strict < keeps the first day when two share the
        // lowest price.
        for (SelectablePriceCalendarItem item : usd) {
            if (item.price > 0 && (cheapest == null || item.price < cheapest.price)) {
                cheapest = item;
            }
        }
        Calendar first = (Calendar) departure.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        for (int i = 0; i < usd.size(); i++) {
            // Grid children are offset by the leading blanks, while usd holds only the days.
            TextView price = b.grid.getChildAt(blanks + i).findViewById(R.id.month_item_price);
            assertEquals(usd.get(i) == cheapest, usd.get(i).isSelected);
            // Only the cheapest day is both selected and drawn with white price text.
            assertEquals(usd.get(i) == cheapest, price.getCurrentTextColor() == Color.WHITE);
        }

        b.currency.performClick();
        TestSupport.chooseCurrency("eur");
        // The label changes once the new currency is chosen; the month then reloads and is read
        // again.
        TestSupport.waitFor(() -> "EUR".equals(b.currency.getText().toString()));
        waitForMonth(month);
        List<SelectablePriceCalendarItem> eur = days(month);
        for (int i = 0; i < usd.size(); i++) {
            if (usd.get(i).price > 0) {
                // Every priced day should scale by the same factor, 90/98 (about 0.918), within
                // 0.0001.
                assertEquals(90.0 / 98.0, eur.get(i).price / usd.get(i).price, 0.0001);
            }
        }
    }

    @Test
    public void aMonthThatCannotBeLoadedShowsTheNoNetworkMessage() {
        MonthCalendarActivity month = openMonth(calendarFromResults(SearchParams.TripType.ONEWAY));
        // The current server is kept so the finally block can put it back for later loads in the
        // same JVM.
        String server = System.getProperty("zentero.server");
        try {
            // Nothing is expected to accept a connection on port 1, so the month asked for next
            // fails to load.
            System.setProperty("zentero.server", "http://127.0.0.1:1/");
            ((MonthCalendarBinding) month.binding).nextMonth.performClick();
            TestSupport.waitFor(() -> month.errorDialog != null && month.errorDialog.isShowing());
        } finally {
            System.setProperty("zentero.server", server);
        }
        // The dialog text must be the app's no-network message rather than any other error.
        assertEquals(month.getString(R.string.dlg_no_net_message), month.errorDialog.builder.content.toString());
    }

    // ---- week ----

    private static WeekCalendarActivity openWeek(Intent intent) {
        // The menu opens the week screen for round trips.
        assertEquals(WeekCalendarActivity.class.getName(), intent.getComponent().getClassName());
        WeekCalendarActivity week = Robolectric.buildActivity(WeekCalendarActivity.class, intent).setup().get();
        // Three row pagers must exist before the middle one, child 1, can be read.
        TestSupport.waitFor(() -> ((CalendarGrid) week.binding).rowPagers.getChildCount() == 3);
        waitForWeek(week);
        return week;
    }

    /** The page at a pager's current item (pagers moved in code scroll there smoothly). */
    private static View shown(ViewPager pager) {
        try {
            // ViewPager keeps each page's item number in a private field of its LayoutParams, and
            // child order doesn't follow item order, so reflection finds the child at the current
            // item.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (position.getInt(pager.getChildAt(i).getLayoutParams()) == pager.getCurrentItem()) {
                    return pager.getChildAt(i);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Reached when the current item's page isn't among the children yet.
        throw new AssertionError("no page at the current item");
    }

    /** The week page of prices on screen: the middle row pager's shown page. */
    private static CalendarCell shownCell(WeekCalendarActivity week) {
        return (CalendarCell) shown((ViewPager) ((CalendarGrid) week.binding).rowPagers.getChildAt(1));
    }

    private static void waitForWeek(WeekCalendarActivity week) {
        TestSupport.waitFor(() -> {
            CalendarCell cell = shownCell(week);
            // A null load task on the shown page means its prices have arrived; 49 children are
            // the 7 by 7 cells.
            return cell.clickListener.loadTask == null && cell.binding.grid.getChildCount() == 49 && !cell.binding.grid.isLayoutRequested();
        });
    }

    /**
     * Header text such as "12 " plus the short month name, for the day plusDays from the given
     * date.
     */
    private static String label(Calendar calendar, int plusDays, String[] months) {
        Calendar copy = (Calendar) calendar.clone();
        copy.add(Calendar.DATE, plusDays);
        return copy.get(Calendar.DAY_OF_MONTH) + " " + months[copy.get(Calendar.MONTH)];
    }

    private static List<SelectablePriceCalendarItem> cells(CalendarCell cell) {
        List<SelectablePriceCalendarItem> cells = new ArrayList<>();
        // Week pages have no blank cells, so every item casts directly.
        for (Object item : cell.cells) {
            cells.add((SelectablePriceCalendarItem) item);
        }
        return cells;
    }

    @Test
    public void weekPricesFromTheResultsMenu() {
        WeekCalendarActivity week = openWeek(calendarFromResults(SearchParams.TripType.ROUNDTRIP));
        CalendarGrid grid = (CalendarGrid) week.binding;
        // Week headers use the short month names, unlike the month title.
        String[] months = week.getResources().getStringArray(R.array.months_short_array);
        assertEquals("USD", grid.currencyButton.getText().toString());

        // Departure days across, return days down, each three days either side of the searched.
        List<String> across = new ArrayList<>();
        List<String> down = new ArrayList<>();
        // Seven labels each way, three days before the searched date to three after.
        for (int i = -3; i <= 3; i++) {
            across.add(label(departure, i, months));
            down.add(label(back, i, months));
        }
        assertEquals(across, TestSupport.texts(shown(grid.mainPager)));
        // Child 1 of the header pager is taken as the middle row of return dates.
        assertEquals(down, TestSupport.texts(grid.headerPager.getChildAt(1)));
        List<SelectablePriceCalendarItem> all = cells(shownCell(week));
        assertEquals(49, all.size());
        for (int row = 0; row < 7; row++) {
            for (int column = 0; column < 7; column++) {
                SelectablePriceCalendarItem item = all.get(row * 7 + column);
                // Cell (row, column) sits at row * 7 + column: its departure moves with the column
                // and its return with the row, both centred on index 3.
                assertEquals(dayOf(departure, column - 3), AppUtils.dateToInt(item.departureDate));
                assertEquals(dayOf(back, row - 3), AppUtils.dateToInt(item.returnDate));
                assertTrue(item.price > 0);
            }
        }
        // Index 3 * 7 + 3 = 24 is the centre cell, the searched departure and return together.
        View searched = shownCell(week).binding.grid.getChildAt(3 * 7 + 3);
        assertEquals(String.valueOf((int) all.get(24).price), text(searched, R.id.month_item_price));

        // Direct only: the cells are priced again from the loaded fares, direct flights only.
        grid.returnSwitch.performClick();
        // The pages are read again only after the repriced load has finished.
        waitForWeek(week);
        List<SelectablePriceCalendarItem> direct = cells(shownCell(week));
        for (int i = 0; i < 49; i++) {
            assertEquals(DIRECT_TO_CHANGE, direct.get(i).price / all.get(i).price, 0.002);
        }

        // A new currency builds the pages again, priced in it.
        grid.currencyButton.performClick();
        TestSupport.chooseCurrency("eur");
        TestSupport.waitFor(() -> "EUR".equals(grid.currencyButton.getText().toString()));
        waitForWeek(week);
        List<SelectablePriceCalendarItem> eur = cells(shownCell(week));
        // direct is the base here because "direct only" is still on when the currency changes.
        for (int i = 0; i < 49; i++) {
            assertEquals(90.0 / 98.0, eur.get(i).price / direct.get(i).price, 0.0001);
        }
    }

    @Test
    public void theCheapestCellOfAWeekPageIsMarked() {
        WeekCalendarActivity week = openWeek(calendarFromResults(SearchParams.TripType.ROUNDTRIP));
        CalendarCell cell = shownCell(week);
        List<SelectablePriceCalendarItem> all = cells(cell);
        // No filter on positive prices, since every week cell carries one.
        SelectablePriceCalendarItem cheapest = all.get(0);
        for (SelectablePriceCalendarItem item : all) {
            if (item.price < cheapest.price) {
                cheapest = item;
            }
        }
        for (int i = 0; i < 49; i++) {
            TextView price = cell.binding.grid.getChildAt(i).findViewById(R.id.month_item_price);
            assertEquals(all.get(i) == cheapest, all.get(i).isSelected);
            assertEquals(all.get(i) == cheapest, price.getCurrentTextColor() == Color.WHITE);
        }
    }

    @Test
    public void theDateHeadersAndThePricePagesMoveInStep() {
        WeekCalendarActivity week = openWeek(calendarFromResults(SearchParams.TripType.ROUNDTRIP));
        CalendarGrid grid = (CalendarGrid) week.binding;
        String[] months = week.getResources().getStringArray(R.array.months_short_array);

        // Prices swiped down a week: the return dates follow.
        swipe(grid.rowPagers, 150);
        assertEquals(-1, grid.rowPagers.position);
        assertEquals(-1, grid.headerPager.position);
        // The first return label is now 7 + 3 days before the return date.
        assertEquals(label(back, -7 - 3, months), TestSupport.texts(grid.headerPager.getChildAt(1)).get(0));
        waitForWeek(week);
        // The shown page's startDate moves back by the same seven days.
        assertEquals(dayOf(back, -7), AppUtils.dateToInt(shownCell(week).startDate));
        // Return dates swiped back up: the prices follow.
        swipe(grid.headerPager, -150);
        assertEquals(0, grid.headerPager.position);
        assertEquals(0, grid.rowPagers.position);

        // Departure dates a week on: every row of prices follows.
        grid.mainPager.setCurrentItem(MIDDLE + 1);
        for (int row = 0; row < 3; row++) {
            assertEquals(MIDDLE + 1, ((ViewPager) grid.rowPagers.getChildAt(row)).getCurrentItem());
        }
        waitForWeek(week);
        // The shown page's endDate moves a week later with the departure pager.
        assertEquals(dayOf(departure, 7), AppUtils.dateToInt(shownCell(week).endDate));

        // Prices a week on: the departure dates and the other rows follow.
        ((ViewPager) grid.rowPagers.getChildAt(1)).setCurrentItem(MIDDLE + 2);
        // Moving the middle row carries the departure header and the other two rows along.
        assertEquals(MIDDLE + 2, grid.mainPager.getCurrentItem());
        assertEquals(MIDDLE + 2, ((ViewPager) grid.rowPagers.getChildAt(0)).getCurrentItem());
        assertEquals(MIDDLE + 2, ((ViewPager) grid.rowPagers.getChildAt(2)).getCurrentItem());
        // Two weeks on, the first departure label is departure + 14 - 3 days.
        assertEquals(label(departure, 14 - 3, months), TestSupport.texts(shown(grid.mainPager)).get(0));

        // Return dates a week up: the new row of prices keeps the departure weeks shown.
        swipe(grid.headerPager, -150);
        // The row pagers go one week of return dates later, to position 1.
        assertEquals(1, grid.rowPagers.position);
        assertEquals(label(back, 7 - 3, months), TestSupport.texts(grid.headerPager.getChildAt(1)).get(0));
        waitForWeek(week);
        // The new page keeps the departure weeks already shown: return + 7 days, departure + 14
        // days.
        assertEquals(dayOf(back, 7), AppUtils.dateToInt(shownCell(week).startDate));
        assertEquals(dayOf(departure, 14), AppUtils.dateToInt(shownCell(week).endDate));
    }

    /** A vertical drag by dy pixels from the middle of the view. */
    private static void swipe(View view, float dy) {
        // One start time for the whole gesture; each later event is 10 ms on, so the pager sees a
        // short drag.
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Half way, then the full distance, and the finger lifts there; positive dy drags down.
        float[] moved = {0, dy / 2, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            // Meta state 0: no modifier keys held.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10 * i, actions[i], x, y + moved[i], 0));
        }
    }

    @Test
    public void turningTheScreenKeepsTheCalendarAndSizesItsCellsAgain() {
        ActivityController<WeekCalendarActivity> controller = Robolectric.buildActivity(WeekCalendarActivity.class,
                calendarFromResults(SearchParams.TripType.ROUNDTRIP)).setup();
        WeekCalendarActivity week = controller.get();
        TestSupport.waitFor(() -> ((CalendarGrid) week.binding).rowPagers.getChildCount() == 3);
        waitForWeek(week);
        // Cell width in portrait, compared after the turn to know the new width has been worked
        // out.
        int portraitWidth = week.cellWidth;

        RuntimeEnvironment.setQualifiers("+land");
        // The configuration change keeps the same activity object, so the fields read before it
        // still apply.
        controller.configurationChange();
        // The width changes only once the landscape measure has run.
        TestSupport.waitFor(() -> week.cellWidth != portraitWidth);
        waitForWeek(week);
        assertTrue(controller.get() == week);
        CalendarGrid grid = (CalendarGrid) week.binding;
        // The price grid, the first departure header cell and the first return header cell must
        // all use the new width.
        assertEquals(week.cellWidth, shownCell(week).binding.grid.cellWidth);
        assertEquals(week.cellWidth, ((ViewGroup) shown(grid.mainPager)).getChildAt(0).getLayoutParams().width);
        assertEquals(week.cellWidth, ((ViewGroup) grid.headerPager.getChildAt(1)).getChildAt(0).getLayoutParams().width);
    }

    @Test
    public void aTappedPriceSearchesItsDates() {
        WeekCalendarActivity week = openWeek(calendarFromResults(SearchParams.TripType.ROUNDTRIP));
        CalendarCell cell = shownCell(week);
        // Row 1 (return two days early), column 5 (departure two days late).
        SelectablePriceCalendarItem item = (SelectablePriceCalendarItem) cell.cells.get(7 + 5);
        cell.binding.grid.getChildAt(7 + 5).performClick();

        // The tap writes the new dates into the shared search params before the results screen
        // starts.
        SearchParams params = FlightFilterManager.getInstance().searchParams;
        assertEquals(dayOf(departure, 2), AppUtils.dateToInt(params.segments.get(0).departureDate));
        assertEquals(dayOf(back, -2), AppUtils.dateToInt(params.segments.get(1).departureDate));
        // The tap also stores the search in history, read back through the row this query selects.
        SearchParams saved = (SearchParams) ServiceLocator.getInstance().searchHistory
                .loadHistory("SELECT * FROM history_new WHERE timems=-1").get(0);
        assertEquals(dayOf(departure, 2), AppUtils.dateToInt(saved.segments.get(0).departureDate));
        assertEquals(dayOf(back, -2), AppUtils.dateToInt(saved.segments.get(1).departureDate));

        Intent intent = shadowOf(week).getNextStartedActivity();
        assertEquals(ResultsActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP with SINGLE_TOP brings the existing results screen back through onNewIntent
        // rather than creating a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, intent.getFlags());
        // The results screen below is brought back and searches again.
        results.onNewIntent(intent);
        // Idles the main looper for a second so the new search can get going before readiness is
        // polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.waitFor(() -> FlightFilterManager.getInstance().ready);
        Flight flight = (Flight) FlightFilterManager.getInstance().allFlights.get(0);
        assertNotNull(flight);
        // Each flight's legs hold a list of flight legs per direction; the first leg of each gives
        // the day flown.
        Date out = ((FlightLeg) ((List) flight.legs.get(0)).get(0)).departureTime;
        Date in = ((FlightLeg) ((List) flight.legs.get(1)).get(0)).departureTime;
        assertEquals(AppUtils.dateToInt(item.departureDate), AppUtils.dateToInt(out));
        assertEquals(AppUtils.dateToInt(item.returnDate), AppUtils.dateToInt(in));
    }

    @Test
    public void aTappedDayOfTheMonthSearchesThatDay() {
        MonthCalendarActivity month = openMonth(calendarFromResults(SearchParams.TripType.ONEWAY));
        MonthCalendarBinding b = (MonthCalendarBinding) month.binding;
        Calendar first = (Calendar) departure.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Same leading blanks as in monthPricesFromTheResultsMenu, so child blanks + 9 is the
        // 10th: with the 1st on a Wednesday (DAY_OF_WEEK 4), blanks is (4 + 5) % 7 = 2 and child
        // 11 is tapped.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        b.grid.getChildAt(blanks + 9).performClick();

        SearchParams params = FlightFilterManager.getInstance().searchParams;
        // The expected departure is the 10th of the searched month.
        first.set(Calendar.DAY_OF_MONTH, 10);
        assertEquals(AppUtils.dateToInt(first.getTime()), AppUtils.dateToInt(params.segments.get(0).departureDate));
        // A tapped day starts the results screen with the new search.
        assertEquals(ResultsActivity.class.getName(), shadowOf(month).getNextStartedActivity().getComponent().getClassName());
    }
}
