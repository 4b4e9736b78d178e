/*
 * Robolectric tests that drive the date picker from the start screen. Each test resets the app,
 * opens the form on a tab with a route, taps a date view so the form starts CalendarActivity for a
 * result, builds that activity from the captured intent, taps day cells on its month pages, then
 * confirms so the result goes back to the form. The price tests read the server's reply themselves
 * through the zentero.server system property, keep the cheapest price per day, and wait for every
 * cell to show that price converted and coloured. The helpers share start and request, so openForm
 * must run before openPicker, and openPicker before confirm. tearDown drains pending fetches and
 * restores the default time zone.
 */
package net.zentero.zentero.ui.calendar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

import app.cityselect.MultiCityView;
import bindings.ContainerBinding;
import calendarday.CalendarDay;
import calendarday.DayCellView;
import calendarday.DayState;
import currency.CurrencyDialog;
import di.ServiceLocator;
import flights.SearchRequest;
import locale.AppUtils;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.ui.start.StartActivity;

import ui.calendar.page.CalendarMonthView;

import static net.zentero.zentero.TestSupport.inDays;
import static net.zentero.zentero.TestSupport.shortDate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The date picker as the start screen's form opens it: choosing dates, the prices under the days
 * (from the stand-in price calendar) and the currency they are shown in.
 */
@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {
    /**
     * Captured when the test object is built, before any test changes the default zone, so
     * tearDown can put it back after the New York test.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    /**
     * Set by openForm; leg, openPicker and confirm all read it, so every test opens the form
     * first.
     */
    private StartActivity start;
    /**
     * The intent the form last started for a result; confirm replies to this one, so it is only
     * valid after openPicker.
     */
    private ShadowActivity.IntentForResult request;

    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @After
    public void tearDown() {
        // No price fetch of this test lands in the next one.
        settle();
        // Without this, a changed default zone would shift day boundaries in later tests that run
        // in the same JVM.
        TimeZone.setDefault(deviceZone);
    }

    /** The start screen from the launcher, on the given tab, with a route for its first leg. */
    private void openForm(int tab, String from, String to) {
        start = TestSupport.start().get();
        TestSupport.selectTab(start, tab);
        // The route is written straight into the first segment of the form's search params, looked
        // up by IATA code, without going through the city pickers.
        leg(0).origin = ServiceLocator.getInstance().cityStore.findCityByIata(from);
        leg(0).destination = ServiceLocator.getInstance().cityStore.findCityByIata(to);
    }

    private SearchRequest leg(int index) {
        // Index 0 is the first leg; on the multi-city tab index 1 is the second row's leg.
        return start.searchParams.segments.get(index);
    }

    /** Taps a date view of the form and builds the picker from the intent it started. */
    private CalendarActivity openPicker(View dateView) {
        // Robolectric does not launch the started activity; the click only records it, and the
        // next line takes that record.
        dateView.performClick();
        request = shadowOf(start).getNextStartedActivityForResult();
        // Pins the request code the form starts the picker with, so a click that opened some other
        // screen fails here.
        assertEquals(6637, request.requestCode);
        // setup() runs create, start and resume with the form's own intent, so the picker sees the
        // same extras it would on a device.
        return Robolectric.buildActivity(CalendarActivity.class, request.intent).setup().get();
    }

    private CalendarActivity openPicker(int viewId) {
        return openPicker(start.currentFragment().findViewById(viewId));
    }

    /** Confirms the picker's choice and hands its result back to the form. */
    private Intent confirm(CalendarActivity picker) {
        picker.findViewById(R.id.btn_select).performClick();
        assertTrue(picker.isFinishing());
        // The picker must answer with result code 1; the form is handed the same code on the next
        // lines.
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Delivers the result to the start activity as if the picker had returned, matched to the
        // original request by its intent.
        shadowOf(start).receiveResult(request.intent, 1, result);
        return result;
    }

    private static CalendarMonthView page(CalendarActivity picker, Date date) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        // Month offset from the current month, assuming page 0 is the current month and pages
        // follow one per month. For example, today in month 11 and a date in month 2 of the next
        // year gives 1*12 + 2 - 11 = 3, so the fourth page.
        int offset = (day.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12
                + day.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        return (CalendarMonthView) ((ContainerBinding) picker.binding).calendarMonthsContainer.getChildAt(offset);
    }

    /** Position of the date on its month page (not a day of the neighbouring month). */
    private static int position(CalendarMonthView page, Date date) {
        for (int i = 0; i < page.adapter.days.size(); i++) {
            CalendarDay day = page.adapter.days.get(i);
            // INACTIVE cells are the neighbouring months' days that fill the grid; they can carry
            // the same date, so they are skipped to land on the month's own cell.
            if (day.state != DayState.INACTIVE && AppUtils.isSameDay(day.date, date)) {
                return i;
            }
        }
        // Reached when the date is not on that page, for instance a date past the last page or a
        // page offset that is off by one.
        throw new AssertionError("no cell for " + date);
    }

    private static void tap(CalendarActivity picker, Date date) {
        CalendarMonthView page = page(picker, date);
        // Clicks through the grid's item click listener with a null view, the same path a real tap
        // takes, without needing the cell to be laid out.
        page.binding.calendar.performItemClick(null, position(page, date), 0);
    }

    private static DayCellView cell(CalendarActivity picker, Date date) {
        CalendarMonthView page = page(picker, date);
        // Assumes the grid's child index equals the adapter position, meaning every cell of the
        // month is laid out from the first one.
        return (DayCellView) page.binding.calendar.getChildAt(position(page, date));
    }

    private static DayState state(CalendarActivity picker, Date date) {
        CalendarMonthView page = page(picker, date);
        // Reads the state from the adapter's model rather than from the cell view.
        return page.adapter.days.get(position(page, date)).state;
    }

    private static String price(CalendarActivity picker, Date date) {
        // Runs posted main-thread work first, so a price that has just arrived is bound to its
        // cell before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = cell(picker, date).priceText;
        // A hidden price reads as "", so callers compare "no price" with an empty string.
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "";
    }

    private static String iso(Date date) {
        // Uses the default time zone, so it follows TimeZone.setDefault in the time-zone test just
        // as the app's dates do.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date);
    }

    /**
     * The stand-in's cheapest price per day (the day of the dayKey field), read straight from its
     * reply: what the picker must show, before conversion.
     */
    private static Map<String, Double> cheapest(String pathAndQuery, String priceKey, String dayKey) throws Exception {
        // pathAndQuery already carries a query string, so the token is appended with &.
        URL url = new URL(System.getProperty("zentero.server") + pathAndQuery + "&token=t");
        Map<String, Double> cheapest = new TreeMap<>();
        try (InputStreamReader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject item = element.getAsJsonObject();
                // The day field is a timestamp whose first ten characters are the yyyy-MM-dd date;
                // cutting it there groups every offer of the same day under one key.
                String day = item.get(dayKey).getAsString().substring(0, 10);
                // Several offers on one day keep the lowest: 5400 followed by 4800 leaves 4800.
                // The TreeMap keeps the days in date order.
                cheapest.merge(day, item.get(priceKey).getAsDouble(), Math::min);
            }
        }
        return cheapest;
    }

    /**
     * Waits until every priced day shows its price converted by the factor, checks the marks and
     * returns how many days are marked good and bad.
     */
    private static int[] assertPrices(CalendarActivity picker, Map<String, Double> expected, double factor) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // Mean of the per-day cheapest prices, in the source currency. An empty reply makes
        // getAsDouble throw, so the test fails instead of passing with nothing checked.
        double mean = expected.values().stream().mapToDouble(Double::doubleValue).average().getAsDouble();
        int good = 0;
        int bad = 0;
        for (Map.Entry<String, Double> entry : expected.entrySet()) {
            Date day = format.parse(entry.getKey());
            // For example 4500 roubles at 1/90 gives 50.0, and Math.round returns a long, so the
            // expected text is "50" with no decimal part.
            String shown = String.valueOf(Math.round(entry.getValue() * factor));
            // Prices arrive from a background fetch, so the check polls until the cell shows the
            // value instead of reading it once.
            TestSupport.waitFor(() -> price(picker, day).equals(shown));
            // Good at most 90% of the mean, bad at least 130%, as the picker marks them.
            int mark = entry.getValue() <= mean * 0.9 ? R.color.price_good
                    : entry.getValue() >= mean * 1.3 ? R.color.price_bad : R.color.price_normal;
            // The marks are computed on unconverted prices; a positive factor keeps the same
            // ratios. With a mean of 5000, 4500 or less is good, 6500 or more is bad, and anything
            // in between is normal.
            good += mark == R.color.price_good ? 1 : 0;
            bad += mark == R.color.price_bad ? 1 : 0;
            // The day is the assertion message, and colours are compared as resolved colour ints
            // from the picker's context.
            assertEquals(entry.getKey(), ContextCompat.getColor(picker, mark), cell(picker, day).priceText.getCurrentTextColor());
        }
        // Returned so callers can require that both bands really occur in the data, rather than
        // passing with all days normal.
        return new int[] {good, bad};
    }

    /** Lets the price fetches in flight (on AsyncTask's pool) finish and their results land. */
    private static void settle() {
        // The cast relies on AsyncTask's pool being a ThreadPoolExecutor, which lets the test see
        // active tasks and queued tasks.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        TestSupport.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Once the pool is idle, running the main looper delivers the tasks' results on the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aOneWayDepartureIsPickedAndShownOnTheForm() {
        // Tab 0 is the one-way form.
        openForm(0, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go);
        assertEquals(picker.getString(R.string.title_date_go), picker.getTitle().toString());
        assertEquals("Moscow → Saint Petersburg", TestSupport.text(picker, R.id.tv_cities));
        // The picker lays out 14 month pages, starting with the current month.
        assertEquals(14, ((ContainerBinding) picker.binding).calendarMonthsContainer.getChildCount());

        tap(picker, inDays(5));
        assertEquals(DayState.SELECTED, state(picker, inDays(5)));
        Intent result = confirm(picker);
        // Dates come back as epoch milliseconds; a one-way pick carries no return extra at all.
        assertEquals(inDays(5).getTime(), result.getLongExtra("extra_go_date", 0));
        assertFalse(result.hasExtra("extra_go_back_date"));
        assertEquals(inDays(5), leg(0).departureDate);
        // The form stores the date in its first leg and shows it in the short format.
        assertEquals(shortDate(inDays(5)), TestSupport.text(start.currentFragment(), R.id.txt_go_date));
    }

    @Test
    public void aRoundTripRangeIsPickedAndShownOnTheForm() {
        // Tab 1 is the round-trip form, whose combined date view opens the picker for both dates.
        openForm(1, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go_back);
        assertEquals(picker.getString(R.string.title_dates), picker.getTitle().toString());

        // The first tap sets the departure and the later second tap sets the return; days strictly
        // between them become BETWEEN.
        tap(picker, inDays(10));
        tap(picker, inDays(14));
        assertEquals(DayState.SELECTED, state(picker, inDays(10)));
        assertEquals(DayState.BETWEEN, state(picker, inDays(12)));
        assertEquals(DayState.SELECTED, state(picker, inDays(14)));
        Intent result = confirm(picker);
        assertEquals(inDays(10).getTime(), result.getLongExtra("extra_go_date", 0));
        assertEquals(inDays(14).getTime(), result.getLongExtra("extra_go_back_date", 0));
        View form = start.currentFragment();
        assertEquals(shortDate(inDays(10)), TestSupport.text(form, R.id.txt_go_date));
        assertEquals(shortDate(inDays(14)), TestSupport.text(form, R.id.txt_go_back_date));
    }

    @Test
    public void aMultiCityLegIsPickedForItsRowAndNeverBeforeThePreviousLeg() {
        // Tab 2 is the multi-city form, which starts with two rows, one per leg.
        openForm(2, "MOW", "LED");
        ViewGroup rows = ((MultiCityView) start.currentFragment()).binding.listSegments;
        assertEquals(2, rows.getChildCount());
        CalendarActivity picker = openPicker(rows.getChildAt(0).findViewById(R.id.multicity_date));
        tap(picker, inDays(10));
        confirm(picker);

        // The second leg is picked on day 4, before the first leg's day 10.
        picker = openPicker(rows.getChildAt(1).findViewById(R.id.multicity_date));
        tap(picker, inDays(4));
        // The picker still returns day 4; it is the form that moves the second leg up to the first
        // leg's date, as the next two asserts show.
        assertEquals(inDays(4).getTime(), confirm(picker).getLongExtra("extra_go_date", 0));
        assertEquals(inDays(10), leg(0).departureDate);
        assertEquals(inDays(10), leg(1).departureDate);
        // The row text is refreshed through posted work, so the looper runs before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the day of month is compared, as the start of the row's date text.
        String day = new SimpleDateFormat("dd", Locale.ENGLISH).format(inDays(10));
        assertTrue(TestSupport.text(rows.getChildAt(1), R.id.multicity_date).startsWith(day));

        // A leg moved past the next one takes the later legs along.
        picker = openPicker(rows.getChildAt(0).findViewById(R.id.multicity_date));
        tap(picker, inDays(20));
        confirm(picker);
        // Moving the first leg to day 20 pushes the second leg from day 10 to day 20 as well.
        assertEquals(inDays(20), leg(1).departureDate);
    }

    @Test
    public void departurePricesShowUnderTheDays() throws Exception {
        openForm(0, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go);
        // First day of next month, which the month-matrix query takes as its month parameter.
        Calendar month = AppUtils.getTodayCalendar();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, 1);
        Map<String, Double> roubles = cheapest("v2/prices/month-matrix?currency=rub&origin=MOW&destination=LED&month="
                + iso(month.getTime()), "value", "depart_date");
        // Prices come in roubles and show in the chosen currency (US dollars: 90 roubles each).
        int[] marks = assertPrices(picker, roubles, 1 / 90.0);
        // Both a good and a bad day must appear, so the colouring is exercised at both thresholds.
        assertTrue(marks[0] > 0 && marks[1] > 0);
    }

    @Test
    public void returnPricesOfTheChosenDepartureShowUnderTheDaysInAnyTimeZone() throws Exception {
        // A default zone different from the device's moves local midnight, which checks that days
        // are keyed consistently between the reply and the cells.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The display currency is set before the picker opens, so prices load in euros from the
        // start.
        App.settings.setCurrency("eur");
        openForm(1, "MOW", "IST");
        CalendarActivity picker = openPicker(R.id.layout_go);
        // Lets the departure prices finish loading first, so they cannot land after the tap and
        // overwrite the return prices being checked.
        settle();
        // Choosing a departure makes the picker load return prices for that departure.
        tap(picker, inDays(5));
        Map<String, Double> dollars = cheapest("v3/prices_for_dates?origin=MOW&destination=IST&currency=usd&limit=240&departure_at="
                + iso(inDays(5)), "price", "return_at");
        // Tickets come in dollars (90 roubles) and show in euros (98 roubles).
        assertTrue(assertPrices(picker, dollars, 90 / 98.0)[0] > 0);
        // The day before the chosen departure shows no price.
        assertEquals("", price(picker, inDays(4)));
    }

    @Test
    public void theCurrencyIsChosenInThePickerAndThePricesReload() throws Exception {
        openForm(0, "MOW", "AER");
        CalendarActivity picker = openPicker(R.id.layout_go);
        Date day = inDays(40);
        Calendar month = Calendar.getInstance();
        month.setTime(day);
        month.set(Calendar.DAY_OF_MONTH, 1);
        // Unboxing into a double throws if that day has no price in the reply, which fails the
        // test early.
        double roubles = cheapest("v2/prices/month-matrix?currency=rub&origin=MOW&destination=AER&month="
                + iso(month.getTime()), "value", "depart_date").get(iso(day));
        // At 90 roubles a dollar, the cell must show the rounded dollar value first.
        TestSupport.waitFor(() -> price(picker, day).equals(String.valueOf(Math.round(roubles / 90))));

        picker.findViewById(R.id.tv_currency).performClick();
        CurrencyDialog dialog = (CurrencyDialog) ShadowDialog.getLatestDialog();
        // Typing filters the currency list; the wait on the next line lets the filtered list lay
        // out before a row is taken from it.
        dialog.searchInput.setText("eur");
        TestSupport.waitFor(() -> !dialog.recyclerView.isLayoutRequested());
        // Clicks the second row of the filtered list, then the dialog's positive button applies
        // the choice.
        dialog.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("eur", App.settings.getCurrency());
        assertEquals("EUR", TestSupport.text(picker, R.id.tv_currency));
        // The new currency is saved, shown upper-case, and the prices reload and convert at 98
        // roubles.
        TestSupport.waitFor(() -> price(picker, day).equals(String.valueOf(Math.round(roubles / 98))));
    }

    @Test
    public void aRangeKeepsItsOrderAndPastDaysAreNeverPicked() {
        openForm(1, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go);
        // The picker's selection object, read after each tap because it is updated in place.
        CalendarSelection chosen = picker.dateState;
        // An earlier day restarts the range; a later one ends it; a third starts a new one.
        tap(picker, inDays(10));
        tap(picker, inDays(6));
        // A tap before the current departure moves the departure there instead of building a
        // backwards range.
        assertEquals(inDays(6), chosen.departure);
        assertNull(chosen.returnDate);
        tap(picker, inDays(9));
        assertEquals(inDays(9), chosen.returnDate);
        tap(picker, inDays(12));
        assertEquals(inDays(12), chosen.departure);
        assertNull(chosen.returnDate);

        // Days before today (and the neighbouring month's) can't be picked.
        CalendarMonthView first = page(picker, inDays(0));
        for (int i = 0; i < first.adapter.days.size(); i++) {
            // Covers every cell of the first page dated before today, including the neighbouring
            // month's cells; none of these taps may change the selection.
            if (AppUtils.isBeforeDay(first.adapter.days.get(i).date, inDays(0))) {
                first.binding.calendar.performItemClick(null, i, 0);
                assertEquals(inDays(12), chosen.departure);
                assertNull(chosen.returnDate);
            }
        }

        // A lone departure returns on the same day.
        Intent result = confirm(picker);
        assertEquals(inDays(12).getTime(), result.getLongExtra("extra_go_back_date", 0));
    }

    @Test
    public void aReturnBeforeTheDepartureIsRefusedOnConfirm() {
        // A one-way departure after the return leg's date, then the round-trip tab.
        openForm(0, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go);
        tap(picker, inDays(20));
        // The one-way pick is written to the first leg, day 20.
        confirm(picker);
        // Switching tabs keeps the day-20 departure, while the return leg is left at day 7.
        TestSupport.selectTab(start, 1);

        picker = openPicker(R.id.layout_go);
        // Confirms without touching a day, so the picker checks the return of day 7 against the
        // departure of day 20.
        picker.findViewById(R.id.btn_select).performClick();
        assertEquals(picker.getString(R.string.txt_warning_date), ShadowToast.getTextOfLatestToast());
        // A refused confirm keeps the picker open and leaves the return leg unchanged.
        assertFalse(picker.isFinishing());
        assertEquals(inDays(7), leg(1).departureDate);
    }

    @Test
    public void thePickerScrollsToTheMonthOfTheChosenDate() {
        openForm(0, "MOW", "LED");
        CalendarActivity picker = openPicker(R.id.layout_go);
        // A date about three months ahead, so its page starts well below the first screen.
        tap(picker, inDays(100));
        confirm(picker);
        picker = openPicker(R.id.layout_go);
        View scroll = ((ContainerBinding) picker.binding).calendarContainer;
        // The picker opens at the top; the scroll to the chosen month has not run yet.
        assertEquals(0, scroll.getScrollY());
        int top = page(picker, inDays(100)).getTop();
        assertTrue(top > 0);
        // Runs the delayed scroll start that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The scroll is animated: the next frame's draw moves it to its end.
        scroll.computeScroll();
        assertEquals(top, scroll.getScrollY());
    }
}
