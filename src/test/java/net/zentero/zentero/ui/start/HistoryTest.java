/*
 * Exercises HistoryActivity and its HistoryFragment as the start screen opens them, with searches
 * written straight into ServiceLocator's searchHistory table by saveSearch. openHistory clicks the
 * menu item, builds the screen from the started intent, and waits for the fragment's adapter or
 * for no fragment at all, which is how an empty history shows. Rows are read after list lays them
 * out, and stored() reads the table directly, so the tests can compare what the screen shows with
 * what was saved. Chosen searches go back to the start screen through receiveResult with the saved
 * historyIntent, and confirm accepts the latest dialog for deletes and clears.
 */
package net.zentero.zentero.ui.start;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import app.cityselect.HistoryFragment;
import di.ServiceLocator;
import flights.SearchRequest;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;
import storage.TableAccess;

import static net.zentero.zentero.TestSupport.inDays;
import static net.zentero.zentero.TestSupport.shortDate;
import static net.zentero.zentero.TestSupport.start;
import static net.zentero.zentero.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search history and its favourites, opened from the start screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    /**
     * Built anew by setUp after resetApp, so each test starts with its own start screen.
     */
    private StartActivity startActivity;
    /**
     * Kept from the last openHistory so a chosen search can be delivered to the start screen
     * against the intent that asked for it.
     */
    private Intent historyIntent;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        startActivity = start().get();
    }

    /** Saves a one-way or round-trip search as the form does when it runs one. */
    private static void saveSearch(String from, String to, Date go, Date back) {
        SearchParams params = new SearchParams();
        // A null return date makes a one-way search with one leg; otherwise the round trip gets a
        // second leg with the ends swapped.
        params.tripType = back == null ? SearchParams.TripType.ONEWAY : SearchParams.TripType.ROUNDTRIP;
        params.segments.add(leg(from, to, go));
        if (back != null) {
            params.segments.add(leg(to, from, back));
        }
        ServiceLocator.getInstance().searchHistory.saveSearch(params);
    }

    private static SearchRequest leg(String from, String to, Date date) {
        SearchRequest leg = new SearchRequest();
        // Cities come from cityStore by IATA code, so the route texts in the asserts depend on
        // codes it knows.
        leg.origin = ServiceLocator.getInstance().cityStore.findCityByIata(from);
        leg.destination = ServiceLocator.getInstance().cityStore.findCityByIata(to);
        leg.departureDate = date;
        return leg;
    }

    /** Opens the history from the start screen's menu and waits until its list is loaded. */
    private ActivityController<HistoryActivity> openHistory() {
        assertTrue(shadowOf(startActivity).clickMenuItem(R.id.history));
        ShadowActivity.IntentForResult started = shadowOf(startActivity).getNextStartedActivityForResult();
        // The history must be started for a result with request code 6639.
        assertEquals(6639, started.requestCode);
        historyIntent = started.intent;
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class, historyIntent).setup();
        // With no past searches the fragment is absent, so the wait also ends on a null fragment;
        // otherwise it ends once the fragment has its adapter.
        TestSupport.waitFor(() -> fragment(controller.get()) == null || fragment(controller.get()).adapter != null);
        return controller;
    }

    private static HistoryFragment fragment(HistoryActivity activity) {
        // The fragment is found by the tag i rather than by container id.
        return (HistoryFragment) activity.getSupportFragmentManager().findFragmentByTag("i");
    }

    /** The rows on screen, laid out as the list shows them. */
    private static ListView list(HistoryActivity activity) {
        ListView list = fragment(activity).listView;
        // ListView creates child views only in a layout pass, so without this getChildAt would
        // find no rows.
        TestSupport.layOut(list);
        return list;
    }

    private static String route(ListView list, int row) {
        return text(list.getChildAt(row), android.R.id.text1);
    }

    private static boolean emptyViewShown(HistoryActivity activity) {
        // Counts as empty only when there is no list fragment and the android.R.id.empty view is
        // visible.
        return fragment(activity) == null
                && activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE;
    }

    private static List<?> stored() {
        // Reads the table itself and leaves out rows whose timems is -1.
        return ServiceLocator.getInstance().searchHistory.loadHistory("SELECT * FROM history_new WHERE timems!=-1");
    }

    private static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posts before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listShowsPastSearchesNewestFirstWithRouteAndDates() {
        Date go = inDays(3);
        Date back = inDays(8);
        saveSearch("MOW", "LED", inDays(1), null);
        saveSearch("KZN", "AER", go, back);
        ListView list = list(openHistory().get());
        // The round trip saved last is row 0: newest first, with ⇆ for a round trip, → for one
        // way, and both dates joined by " - ".
        assertEquals(2, list.getChildCount());
        assertEquals("Kazan (KZN) ⇆ Sochi (AER)", route(list, 0));
        assertEquals(shortDate(go) + " - " + shortDate(back), text(list.getChildAt(0), android.R.id.text2));
        assertEquals("Moscow (MOW) → Saint Petersburg (LED)", route(list, 1));
    }

    @Test
    public void aRecreatedScreenShowsTheListOnce() {
        saveSearch("MOW", "LED", inDays(1), null);
        ActivityController<HistoryActivity> history = openHistory();
        history.recreate();
        // Recreating must leave exactly one fragment, not a second HistoryFragment beside the
        // restored one.
        assertEquals(1, history.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void withoutPastSearchesTheEmptyViewShows() {
        // The draft the form keeps is no past search.
        startActivity.searchParams.saveToHistory();
        assertTrue(emptyViewShown(openHistory().get()));
    }

    @Test
    public void theHistoryClosesItselfInARestartedProcess() {
        // With this singleton null, the history finishes at once and adds no fragment.
        FlightFilterManager.instance = null;
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertTrue(history.isFinishing());
        assertNull(fragment(history));
    }

    @Test
    public void theStarMarksAFavourite() {
        saveSearch("MOW", "LED", inDays(1), null);
        saveSearch("KZN", "AER", inDays(2), null);
        HistoryActivity history = openHistory().get();
        assertEquals("Moscow (MOW) → Saint Petersburg (LED)", route(list(history), 1));
        // Row 1 is MOW-LED, the older search; starring it moves it above the newer one and stores
        // favorite on its row, which stored() then returns first.
        list(history).getChildAt(1).findViewById(R.id.star).performClick();
        // Favourites come first.
        assertEquals("Moscow (MOW) → Saint Petersburg (LED)", route(list(history), 0));
        assertTrue(((CheckBox) list(history).getChildAt(0).findViewById(R.id.star)).isChecked());
        assertTrue(((SearchParams) stored().get(0)).favorite);

        // Unstarring restores newest-first order and clears the stored flag.
        list(history).getChildAt(0).findViewById(R.id.star).performClick();
        assertEquals("Kazan (KZN) → Sochi (AER)", route(list(history), 0));
        assertFalse(((SearchParams) stored().get(0)).favorite);
    }

    @Test
    public void tappingAPastSearchLoadsItIntoTheFormAndRunsIt() {
        saveSearch("SVX", "OVB", inDays(6), inDays(9));
        saveSearch("MOW", "LED", inDays(1), null);
        ActivityController<HistoryActivity> history = openHistory();
        // Row 1 is the older round trip SVX-OVB; tapping it finishes the history with result code
        // 1.
        list(history.get()).getChildAt(1).performClick();
        TestSupport.waitFor(() -> history.get().isFinishing());
        assertEquals(1, shadowOf(history.get()).getResultCode());

        shadowOf(startActivity).receiveResult(historyIntent, 1, shadowOf(history.get()).getResultIntent());
        // The form switches to page 1, fills in the cities and return date of the chosen search,
        // then starts ResultsActivity for a result with code 6640.
        assertEquals(1, startActivity.viewPager.getCurrentItem());
        View page = startActivity.currentFragment();
        assertEquals("SVX", text(page, R.id.txt_from_iata));
        assertEquals("Novosibirsk", text(page, R.id.txt_where_city));
        assertEquals(shortDate(inDays(9)), text(page, R.id.txt_go_back_date));
        ShadowActivity.IntentForResult results = shadowOf(startActivity).getNextStartedActivityForResult();
        assertEquals(6640, results.requestCode);
        assertEquals(ResultsActivity.class.getName(), results.intent.getComponent().getClassName());
    }

    @Test
    public void aLongPressDeletesOneSearchAfterConfirming() {
        saveSearch("MOW", "LED", inDays(1), null);
        saveSearch("KZN", "AER", inDays(2), null);
        HistoryActivity history = openHistory().get();
        // Row 0 is the newer KZN-AER; the test waits for both the table and the re-laid-out list
        // to lose it.
        assertTrue(list(history).getChildAt(0).performLongClick());
        confirm();
        TestSupport.waitFor(() -> stored().size() == 1);
        TestSupport.waitFor(() -> list(history).getChildCount() == 1);
        assertEquals("Moscow (MOW) → Saint Petersburg (LED)", route(list(history), 0));

        // Deleting the last row replaces the list with the empty view.
        list(history).getChildAt(0).performLongClick();
        confirm();
        TestSupport.waitFor(() -> emptyViewShown(history));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void clearAllEmptiesTheHistoryAfterConfirming() {
        saveSearch("MOW", "LED", inDays(1), null);
        saveSearch("KZN", "AER", inDays(2), null);
        HistoryActivity history = openHistory().get();
        // Clearing goes through the options menu and the same confirmation dialog.
        assertTrue(shadowOf(history).clickMenuItem(R.id.history_clear));
        confirm();
        TestSupport.waitFor(() -> emptyViewShown(history));
        assertTrue(stored().isEmpty());
    }

    @Test
    public void clearingAHistoryEmptiedMeanwhileStillEndsOnTheEmptyView() {
        saveSearch("MOW", "LED", inDays(1), null);
        HistoryActivity history = openHistory().get();
        TableAccess table = ServiceLocator.getInstance().searchHistory;
        // Rows are deleted straight from the database behind the open screen; clearing afterwards
        // must still end on the empty view.
        table.database.delete(table.tableName, null, null);
        assertTrue(shadowOf(history).clickMenuItem(R.id.history_clear));
        confirm();
        TestSupport.waitFor(() -> emptyViewShown(history));
    }

    @Test
    public void aSearchRunAgainKeepsItsStarAndFavouritesComeBeforeNewerSearches() {
        saveSearch("MOW", "LED", inDays(1), null);
        saveSearch("KZN", "AER", inDays(2), null);
        saveSearch("SVX", "OVB", inDays(3), null);
        HistoryActivity history = openHistory().get();
        // Stars KZN-AER, which sits in row 1 between the newer SVX-OVB and the older MOW-LED.
        list(history).getChildAt(1).findViewById(R.id.star).performClick();

        // The same route run again replaces its row: a new date, the newest, its star kept.
        saveSearch("KZN", "AER", inDays(5), null);
        saveSearch("MOW", "LED", inDays(4), null);
        ListView list = list(openHistory().get());
        // Three rows, not five: the starred KZN-AER first with its new date, then MOW-LED as the
        // newest unstarred search, then SVX-OVB.
        assertEquals(3, list.getChildCount());
        assertEquals("Kazan (KZN) → Sochi (AER)", route(list, 0));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.star)).isChecked());
        assertEquals(shortDate(inDays(5)), text(list.getChildAt(0), android.R.id.text2));
        assertEquals("Moscow (MOW) → Saint Petersburg (LED)", route(list, 1));
        assertEquals("Yekaterinburg (SVX) → Novosibirsk (OVB)", route(list, 2));
    }
}
