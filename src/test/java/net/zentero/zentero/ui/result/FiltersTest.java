/*
 * Tests the filter screen through the results screen, on the one-way, round-trip and multi-city
 * searches that TestSupport prepares. Each test taps a chip of the results list, which starts the
 * filter screen for a result. It builds that screen from the captured intent, works its groups
 * (list rows, check boxes, range sliders) and reads the live "Found X of Y" title. It then hands
 * the screen's result back to the results screen and checks the list and the chips. The results
 * field and filtersIntent are shared, so each open() must come before its close().
 */
package net.zentero.zentero.ui.result;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.results.FlightResultsAdapter;
import app.results.ResultsFragment;
import app.ui.controls.RangeSeekBar;

import filters.FilterGroup;
import filters.FilterType;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.settings.SettingsActivity;
import net.zentero.zentero.ui.views.FilterButton;
import net.zentero.zentero.ui.views.filters.FiltersView;

import static net.zentero.zentero.TestSupport.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The filters screen as the results screen opens it (its chips, request 429) and hands back its
 * result, on searches of the stand-in's KZN-AER and AER-KZN routes.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * Set by search() or by a test's own openResults() call; every helper that reads the list goes
     * through it.
     */
    private ResultsActivity results;
    /**
     * The intent the last open() captured; close() delivers the result under this same intent, so
     * the results screen takes it as the answer to the request it started.
     */
    private Intent filtersIntent;

    /**
     * Resets the app's shared state through TestSupport before each test, so filters chosen in one
     * test do not carry into the next.
     */
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /** Searches from the start screen, a segment a day from a Monday ahead, and waits for the results. */
    private void search(SearchParams.TripType type, String... routes) {
        // Each route string is "origin-destination" in airport codes, one per segment, starting on
        // a Monday of the current week (weekday offset 0).
        results = TestSupport.openResults(TestSupport.draft(type, TestSupport.weekday(Calendar.MONDAY, 0), routes));
    }

    private ResultsFragment fragment() {
        // Looked up on each call rather than stored, so the calls here always reach the fragment
        // the activity holds at that moment.
        return results.findResultsFragment();
    }

    /** The flights the results list shows, in its order. */
    private List<Flight> listed() {
        // Reads the adapter's flights list directly, so unlike a check of the drawn cards it needs
        // no layout pass.
        return ((FlightResultsAdapter) fragment().binding.rvResults.getAdapter()).flights;
    }

    /** Taps a chip of the results and builds the filters screen it starts. */
    private FiltersActivity open(int chip, String section) {
        // The click runs at once and the started intent is caught by Robolectric rather than
        // opening a screen, so it must be taken from the shadow next.
        fragment().getView().findViewById(chip).performClick();
        ShadowActivity.IntentForResult started = shadowOf(results).getNextStartedActivityForResult();
        assertEquals(FiltersActivity.class.getName(), started.intent.getComponent().getClassName());
        // A null section is what the general filters chip sends; the other chips send their own
        // section name, which picks the group the screen opens at.
        assertEquals(section, started.intent.getStringExtra("filter_section"));
        filtersIntent = started.intent;
        // setup() takes the activity through create, start and resume, so its views and title are
        // ready to read.
        FiltersActivity filters = Robolectric.buildActivity(FiltersActivity.class, filtersIntent).setup().get();
        // The condition holds from the start, so this call only lets TestSupport's wait run once
        // before the test reads the screen; the same call follows other posted steps below.
        TestSupport.waitFor(() -> true);
        return filters;
    }

    /** Hands the finished filters screen's result back to the results screen. */
    private void close(FiltersActivity filters) {
        // Applying and back both end the screen, so this wait serves either way out before its
        // result is read.
        TestSupport.waitFor(filters::isFinishing);
        // Passes the finished screen's result code and data straight to the results activity, as
        // the framework would on return.
        shadowOf(results).receiveResult(filtersIntent, shadowOf(filters).getResultCode(), shadowOf(filters).getResultIntent());
        TestSupport.waitFor(() -> true);
    }

    private static FilterGroup group(FiltersActivity filters, FilterType type) {
        // A linear scan by type; a type the view has no group for gives null, and the callers then
        // fail on that null.
        for (FilterGroup group : ((FiltersView) filters.findViewById(R.id.filters_view)).filterItems) {
            if (group.type == type) {
                return group;
            }
        }
        return null;
    }

    /** Opens a group by its header unless it is open already, and gives its body. */
    private static ViewGroup body(FiltersActivity filters, FilterType type) {
        FilterGroup group = group(filters, type);
        // The header is tapped only while the body is hidden, so repeated calls for one group do
        // not tap an open group's header again.
        if (group.findContentLayout(filters).getVisibility() != View.VISIBLE) {
            group.findGroupView(filters).performClick();
            TestSupport.waitFor(() -> true);
        }
        // The body is looked up again after the tap, so the caller gets the layout as it stands
        // once the group is open.
        return group.findContentLayout(filters);
    }

    /** Taps the checkbox of the list row with that text. */
    private static void tapRow(ViewGroup body, String text) {
        // The text view's parent is taken as the row, so the row layout must keep its label and
        // checkbox in one parent.
        View row = (View) find(body, TextView.class, text).getParent();
        // A checked row means its value is included: a first tap leaves that value out, a second
        // tap brings it back.
        row.findViewById(R.id.view_filters_list_checkbox).performClick();
    }

    private static boolean rowChecked(ViewGroup body, String text) {
        View row = (View) find(body, TextView.class, text).getParent();
        return ((CheckBox) row.findViewById(R.id.view_filters_list_checkbox)).isChecked();
    }

    /** Drags a thumb of the slider from one place to another, as fractions of its track. */
    private static void drag(RangeSeekBar bar, double from, double to) {
        // All three events share one down time and step 10 ms apart, so the slider reads them as
        // one gesture.
        long t = SystemClock.uptimeMillis();
        // The touch runs along the vertical middle of the bar, where its thumbs are drawn.
        float y = bar.getHeight() / 2f;
        // normalizedToScreen maps a 0 to 1 track fraction to an x position; a down at 0 or 1 lands
        // on the left or right thumb, which picks the thumb that moves.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.normalizedToScreen(from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.normalizedToScreen(to), y, 0));
        // The up event at the target ends the drag, and with it the filter takes the new bound.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.normalizedToScreen(to), y, 0));
    }

    private static String chipText(FilterButton chip) {
        // The text is empty when no filter is set and holds the chip's label with a count in
        // brackets otherwise, as the later checks show.
        return ((TextView) chip.findViewById(R.id.filter_text)).getText().toString();
    }

    /** The airlines of each listed flight, in list order. */
    private List<String> airlines() {
        // One string per flight: legs joined by "/" and the carriers of a leg that changes planes
        // joined by "+".
        return TestSupport.airlines(listed());
    }

    @Test
    public void aSortOrderChosenOnTheScreenOrdersTheResults() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        // By duration at first: 165, 170 and 95 + 150 minutes in the air.
        assertEquals(Arrays.asList("Pobeda", "Aeroflot", "S7 Airlines+Ural Airlines"), airlines());
        FiltersActivity filters = open(R.id.btn_filters, null);
        ((View) find(body(filters, FilterType.SORT), TextView.class, "By price").getParent()).performClick();
        // The SORT header's value label changes as soon as a row is chosen, before the screen is
        // applied.
        assertEquals("By price", ((TextView) group(filters, FilterType.SORT).findGroupView(filters).findViewById(R.id.view_sorting_value)).getText().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // The new order holds only after the result is handed back, so the results screen reads
        // the sort choice from that result.
        assertEquals(Arrays.asList("Pobeda", "S7 Airlines+Ural Airlines", "Aeroflot"), airlines());
    }

    @Test
    public void eachSliderNarrowsTheResults() {
        search(SearchParams.TripType.ROUNDTRIP, "KZN-AER", "AER-KZN");
        // Five round trips for the pair of routes, the base of every "of 5" below.
        assertEquals(5, listed().size());
        // The return chip opens the screen at its "return" section, where the way-back sliders
        // are.
        FiltersActivity filters = open(R.id.btn_return, "return");
        // The way back at 12:40 or 19:05: the left thumb to the middle keeps 19:05.
        drag(find(body(filters, FilterType.DEPARTURE_TIME_BACK), RangeSeekBar.class, null), 0, 0.5);
        // The title updates while the slider moves, so counts are checked before anything is
        // applied.
        assertEquals("Found 3 of 5", filters.getTitle().toString());
        // The way out at 06:40, 09:15 or 14:30: from about 10:10 on keeps 14:30.
        drag(find(body(filters, FilterType.DEPARTURE_TIME), RangeSeekBar.class, null), 0, 0.45);
        // Both departure sliders now act together, so the count falls below either one alone.
        assertEquals("Found 1 of 5", filters.getTitle().toString());
        // Clearing between sliders makes each later count measure one filter alone.
        shadowOf(filters).clickMenuItem(R.id.filters_clear);
        // Price: the right thumb alone; to the middle leaves out the two dearest.
        drag(find(body(filters, FilterType.PRICE), RangeSeekBar.class, null), 1, 0.5);
        assertEquals("Found 3 of 5", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_clear);
        // In the air 325 to 410 minutes: up to 333 keeps the two flying back with Pobeda.
        drag(find(body(filters, FilterType.DURATION), RangeSeekBar.class, null), 1, 0.1);
        assertEquals("Found 2 of 5", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_clear);
        // Waiting for the next flight: 0 or 110 minutes (at Sheremetyevo); up to the middle leaves out the change.
        drag(find(body(filters, FilterType.STOPS_DURATION), RangeSeekBar.class, null), 1, 0.5);
        assertEquals("Found 3 of 5", filters.getTitle().toString());
        // Only the waiting-time filter is still set when the screen is applied, since the others
        // were cleared.
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // Three flights stay, those whose change waits less than the middle of the range.
        assertEquals(Arrays.asList("Pobeda/Pobeda", "Aeroflot/Pobeda", "Aeroflot/Aeroflot"), airlines());
    }

    @Test
    public void eachListNarrowsTheResults() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        FiltersActivity filters = open(R.id.btn_stops, "stops");
        // Each row is a FilterType name, the text of the row to tap and the title expected after
        // the tap; the first column must match the enum constant exactly, as valueOf requires.
        String[][] taps = {
            {"STOPS", "Direct", "Found 1 of 3"},
            {"AIRLINE", "Pobeda", "Found 2 of 3"},
            // A transfer airport: the change at Sheremetyevo.
            {"AIRPORT", "Sheremetyevo", "Found 2 of 3"},
            {"AICRAFT", "Boeing 737-800", "Found 2 of 3"},
            {"AGENCY", "Avia Centre", "Found 2 of 3"},
            // Pobeda belongs to no alliance and stays.
            {"ALLIANCE", "SkyTeam", "Found 2 of 3"},
        };
        for (String[] tap : taps) {
            // A name with no FilterType constant makes valueOf throw, which fails the test at that
            // row.
            ViewGroup body = body(filters, FilterType.valueOf(tap[0]));
            tapRow(body, tap[1]);
            TestSupport.waitFor(() -> true);
            // The row text is the failure message, so a failed check names the value that was
            // tapped.
            assertEquals(tap[1], tap[2], filters.getTitle().toString());
            // The second tap brings the value back, so every row starts from the full set of
            // three.
            tapRow(body, tap[1]);
            TestSupport.waitFor(() -> true);
            assertEquals("Found 3 of 3", filters.getTitle().toString());
        }
        // All agencies off is no filter; then one agency on keeps its flights.
        ViewGroup agencies = body(filters, FilterType.AGENCY);
        // With "Select all" tapped from the all-checked state every agency row unchecks, and an
        // empty choice counts as no filter.
        tapRow(agencies, "Select all");
        assertFalse(rowChecked(agencies, "Skyfare"));
        assertEquals("Found 3 of 3", filters.getTitle().toString());
        // One agency checked after all were off keeps only the flight that agency sells.
        tapRow(agencies, "Avia Centre");
        assertEquals("Found 1 of 3", filters.getTitle().toString());
        // A tap on "Select all" checks every agency again, so the set returns to three.
        tapRow(agencies, "Select all");
        assertEquals("Found 3 of 3", filters.getTitle().toString());
        // Only the Pobeda fare has no baggage, nor sells it.
        find(body(filters, FilterType.BAGGAGE), CheckBox.class, "Only with baggage").performClick();
        // The baggage filter keeps two of three flights.
        assertEquals("Found 2 of 3", filters.getTitle().toString());
        // Leaves out the change from S7 Airlines to Ural Airlines.
        find(body(filters, FilterType.AIRLINE), CompoundButton.class, null).performClick();
        // The switch in the airline group and the baggage filter act together, leaving one flight.
        assertEquals("Found 1 of 3", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // The one flight that passes both filters is the only one the list shows after applying.
        assertEquals(Arrays.asList("Aeroflot"), airlines());
    }

    @Test
    public void clearPutsEveryFilterBack() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        FiltersActivity filters = open(R.id.btn_filters, null);
        // A list row, a check box and a slider are set, one filter of each kind, so clear is
        // checked against all three.
        tapRow(body(filters, FilterType.AIRLINE), "Pobeda");
        find(body(filters, FilterType.BAGGAGE), CheckBox.class, "Only with baggage").performClick();
        // The right thumb dragged to the left end leaves no price inside the range.
        drag(find(body(filters, FilterType.PRICE), RangeSeekBar.class, null), 1, 0);
        assertEquals("Found 0 of 3", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_clear);
        // Clear acts on the screen's choices at once, before anything is applied.
        assertEquals("Found 3 of 3", filters.getTitle().toString());
        assertTrue(rowChecked(body(filters, FilterType.AIRLINE), "Pobeda"));
        assertFalse(find(body(filters, FilterType.BAGGAGE), CheckBox.class, "Only with baggage").isChecked());
        // The label returns to the full price span of the three flights.
        assertEquals("from $47 to $87", find(body(filters, FilterType.PRICE), TextView.class, null).getText().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        assertEquals(3, listed().size());
        // An empty chip text means no filter counts as set after applying the cleared screen.
        assertEquals("", chipText(fragment().binding.btnFilters));
    }

    @Test
    public void applyingFiltersThatLeaveNothingAsksToResetThem() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        FiltersActivity filters = open(R.id.btn_stops, "stops");
        // Unchecking both stop rows leaves no flight, so applying cannot finish directly.
        tapRow(body(filters, FilterType.STOPS), "Direct");
        tapRow(body(filters, FilterType.STOPS), "1 stop");
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Applying with nothing left shows this dialog instead of finishing the screen.
        assertEquals(filters.getString(R.string.flight_filters_dialog_no_results), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button keeps the screen open with its choices unchanged.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(filters.isFinishing());
        assertEquals("Found 0 of 3", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button on the second dialog resets the filters and finishes the screen, so
        // close() has a result to hand back.
        close(filters);
        assertEquals(3, listed().size());
        // After the reset no flight is left out, so the stops chip is not active.
        assertFalse(fragment().binding.btnStops.active);
    }

    @Test
    public void backPutsBackTheFiltersOfBeforeTheScreen() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        FiltersActivity filters = open(R.id.btn_airlines, "airlines");
        tapRow(body(filters, FilterType.AIRLINE), "Pobeda");
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // The first round leaves one of the three flights out.
        assertEquals(2, listed().size());
        filters = open(R.id.btn_airlines, "airlines");
        tapRow(body(filters, FilterType.AIRLINE), "Aeroflot");
        find(body(filters, FilterType.BAGGAGE), CheckBox.class, "Only with baggage").performClick();
        drag(find(body(filters, FilterType.PRICE), RangeSeekBar.class, null), 1, 0);
        // The second round's changes leave nothing, but the screen is left through back rather
        // than applied.
        assertEquals("Found 0 of 3", filters.getTitle().toString());
        // Back ends the screen too, so close() still hands a result back; the checks below show
        // that result restores the first round's choices.
        filters.onBackPressed();
        close(filters);
        assertEquals(2, listed().size());
        // The airline chip keeps the text it had after the first round.
        assertEquals(filters.getString(R.string.filter_airlines) + " (3)", chipText(fragment().binding.btnAirlines));
        assertFalse(fragment().binding.btnBaggage.active);
        assertFalse(fragment().binding.btnPrice.active);
        filters = open(R.id.btn_airlines, "airlines");
        // Reopened, the screen starts from the first round's choices, not from those discarded by
        // back.
        assertEquals("Found 2 of 3", filters.getTitle().toString());
        assertFalse(rowChecked(body(filters, FilterType.AIRLINE), "Pobeda"));
        assertTrue(rowChecked(body(filters, FilterType.AIRLINE), "Aeroflot"));
        assertFalse(find(body(filters, FilterType.BAGGAGE), CheckBox.class, "Only with baggage").isChecked());
    }

    @Test
    public void theScreenOpensAtTheChipsSection() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        FiltersActivity filters = open(R.id.btn_duration, "duration");
        FiltersView view = filters.findViewById(R.id.filters_view);
        for (FilterGroup group : view.filterItems) {
            // Only the group of the chip's section is open; the type name is the failure message,
            // so a failure names the wrong group.
            assertEquals(group.type.name(), group.type == FilterType.DURATION, group.findContentLayout(filters).getVisibility() == View.VISIBLE);
        }
        // Scrolled so that the group's header shows 120 px below the top (the room of an action bar).
        View duration = group(filters, FilterType.DURATION).view;
        // The scroll may run as an animation: let it end and take the frame's step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Takes the scroller's last step, which a Robolectric run does not take by itself after
        // the idle.
        view.computeScroll();
        // The scroll places the DURATION header 120 px below the top, so its offset is the
        // header's top minus that margin.
        assertEquals(duration.getTop() - 120, view.getScrollY());
        // A positive offset proves the view scrolled rather than the group already sitting near
        // the top.
        assertTrue(view.getScrollY() > 0);
    }

    @Test
    public void theResultsChipsFollowTheFilters() {
        search(SearchParams.TripType.ONEWAY, "KZN-AER");
        // The price chip opens the screen at the "price" section.
        FiltersActivity filters = open(R.id.btn_price, "price");
        drag(find(body(filters, FilterType.PRICE), RangeSeekBar.class, null), 1, 0.5);
        tapRow(body(filters, FilterType.STOPS), "1 stop");
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        ResultsFragment fragment = fragment();
        assertEquals(Arrays.asList("Pobeda"), airlines());
        // The right thumb at the middle of $47 to $87 gives (47 + 87) / 2 = 67 as the upper bound
        // shown on the chip.
        assertEquals(filters.getString(R.string.filter_price_up_to) + " 67", chipText(fragment.binding.btnPrice));
        assertTrue(fragment.binding.btnPrice.active);
        assertEquals(filters.getString(R.string.filter_stops) + " (1)", chipText(fragment.binding.btnStops));
        assertFalse(fragment.binding.btnAirlines.active);
        // The general chip counts the filters set: price and stops make two.
        assertEquals(" (2)", chipText(fragment.binding.btnFilters));
        // The price chip's cross lifts the price filter alone.
        fragment.binding.btnPrice.findViewById(R.id.filter_reset).performClick();
        // Lifting the price filter brings back the flight it had left out; the stops filter still
        // holds.
        assertEquals(Arrays.asList("Pobeda", "Aeroflot"), airlines());
        assertFalse(fragment.binding.btnPrice.active);
        // One filter, stops, is left after the price chip's reset.
        assertEquals(" (1)", chipText(fragment.binding.btnFilters));
    }

    @Test
    public void aCurrencyChosenInTheSettingsConvertsThePriceFilter() {
        // Moscow to Paris: $210 and $245, at 90 roubles a dollar.
        results = TestSupport.openResults("MOW", "PAR", TestSupport.inDays(7));
        // A copy of the list before the currency change, compared with the list after applying.
        List<Flight> before = new ArrayList<>(listed());
        assertEquals(2, before.size());
        shadowOf(results).clickMenuItem(R.id.preferences);
        Intent next = shadowOf(results).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
        // The settings screen is built from the captured intent, as open() does for the filter
        // screen.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        TestSupport.openCurrencyDialog(settings);
        TestSupport.chooseCurrency("gbp");
        // The currency choice may be saved after the dialog closes, so the test waits for the
        // stored value.
        TestSupport.waitFor(() -> "gbp".equals(App.settings.getCurrency()));
        settings.finish();

        // At 114 roubles a pound; applied unchanged, the filters keep both flights.
        FiltersActivity filters = open(R.id.btn_filters, null);
        // 210 × 90 = 18 900 roubles and 245 × 90 = 22 050, divided by 114 give 165.8 and 193.4
        // pounds, shown as £165 and £193.
        assertEquals("from £165 to £193", find(body(filters, FilterType.PRICE), TextView.class, null).getText().toString());
        // Both flights still count although 193.4 lies above the shown 193.
        assertEquals("Found 2 of 2", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // Applied unchanged, the converted range leaves the list exactly as before.
        assertEquals(before, listed());
    }

    @Test
    public void aMultiCitySearchHasADepartureSliderPerLeg() {
        search(SearchParams.TripType.MULTICITY, "KZN-AER", "MOW-LED");
        // Eight trips for the two legs together.
        assertEquals(8, listed().size());
        FiltersActivity filters = open(R.id.btn_departure, "departure");
        // The body's first child holds one row per leg, each with the leg's title as its first
        // child and its own slider.
        ViewGroup legs = (ViewGroup) body(filters, FilterType.DEPARTURE_TIME).getChildAt(0);
        assertEquals(2, legs.getChildCount());
        assertEquals("Kazan - Sochi", ((TextView) ((ViewGroup) legs.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("Moscow - Saint Petersburg", ((TextView) ((ViewGroup) legs.getChildAt(1)).getChildAt(0)).getText().toString());
        // On that Tuesday SU 30 07:35, DP 211 10:50 and S7 1015 18:20: the second leg's right thumb
        // to its left end leaves the trips on to SU 30.
        drag(find(legs.getChildAt(1), RangeSeekBar.class, null), 1, 0);
        // Only trips whose second leg takes the earliest flight of that leg stay.
        assertEquals("Found 2 of 8", filters.getTitle().toString());
        shadowOf(filters).clickMenuItem(R.id.filters_apply);
        close(filters);
        // A multi-city departure filter marks the departure chip active like any other filter.
        assertTrue(fragment().binding.btnDeparture.active);
        // The two trips that stay, in list order.
        assertEquals(Arrays.asList("Aeroflot/Aeroflot", "S7 Airlines+Ural Airlines/Aeroflot"), airlines());
    }
}
