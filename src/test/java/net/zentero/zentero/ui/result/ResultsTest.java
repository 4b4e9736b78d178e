/*
 * Tests the results screen from a search on the start screen through the list it draws, plus the
 * rules the list rests on. The screen tests run a search through TestSupport, wait until
 * FlightFilterManager marks its results ready, and read the title, the progress views and the
 * texts of each drawn card. The rule tests skip the screen: they build search answers as JSON,
 * turn them into flights with SyncWorker and feed them to the shared FlightFilterManager, then
 * check how offers merge and sort. The last test runs FlightSyncTask on its own and listens on the
 * Otto bus for the event it posts.
 */
package net.zentero.zentero.ui.result;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;
import app.events.FlightLoadEvent;
import app.events.LoadErrorEvent;
import app.results.FlightSyncTask;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import di.ServiceLocator;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.data.api.models.search.result.SearchResultItem;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.StartActivity;

import pricing.DefaultCurrency;

import sync.SyncWorker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The results screen as the start screen's search button opens it, against the stand-in flight
 * search (stubs/data/schedule.json). Moscow to Saint Petersburg on a Saturday: DP 211 (Skyfare
 * 2990, Avia Centre 3100 roubles), SU 30 (Aeroflot 5200, Skyfare 4990, TicketHub 5350) and U6 via
 * Kazan (TicketHub 3900, Avia Centre 3750); the default currency here is usd at 90 roubles.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /**
     * Opens the Moscow to Saint Petersburg results for the Saturday of the current week, the
     * three-flight search the class comment describes.
     */
    private static ResultsActivity searchAndWait() {
        return TestSupport.openResults("MOW", "LED", TestSupport.weekday(Calendar.SATURDAY, 0));
    }

    private static String title(ResultsActivity activity) {
        // The title lives in the action bar's custom view, not in the activity title.
        return ((TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    /** Every text of each card of the list, in order, "|" between them. */
    private static List<String> cards(ResultsActivity activity) {
        // The list is read from the fragment the activity holds at the time of the call.
        RecyclerView list = activity.findResultsFragment().binding.rvResults;
        // Idling the main looper first runs pending adapter updates, so every card is present.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a layout pass the view holders would not exist and
        // findViewHolderForAdapterPosition would return null.
        TestSupport.layOut(list);
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each card ends with "|", so the patterns below can end every field with "\\|".
            cards.add(String.join("|", TestSupport.texts(list.findViewHolderForAdapterPosition(i).itemView)) + "|");
        }
        return cards;
    }

    @Test
    public void theSearchRunsAndItsFlightsAreListed() {
        ResultsActivity activity = TestSupport.search("MOW", "LED", TestSupport.weekday(Calendar.SATURDAY, 0));
        View titleSpinner = activity.getSupportActionBar().getCustomView().findViewById(R.id.loading_indicator);
        // TestSupport.search returns while the search still runs, so the progress state can be
        // checked before results arrive.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("Searching…", title(activity));
        assertEquals(View.VISIBLE, titleSpinner.getVisibility());

        // The manager's ready flag marks the end of the search, after which the spinners hide and
        // the count shows.
        TestSupport.waitFor(() -> FlightFilterManager.getInstance().ready);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, titleSpinner.getVisibility());
        assertEquals("Search results: 3", title(activity));
        // By duration (the default order); each card: its direction, the cheapest price and agency.
        List<String> cards = cards(activity);
        assertEquals(3, cards.size());
        // Each price is the rouble price divided by 90 with the fraction dropped: 2990 / 90 = 33.2
        // shows as $33.
        assertTrue(cards.get(0), cards.get(0).matches("Pobeda\\|.*10:50 AM VKO — .*12:10 PM LED\\|1h 20min / Direct\\|\\$33\\|Skyfare\\|"));
        // The agencies' offers of SU 30 come in both polls; its cheapest is Skyfare's.
        assertTrue(cards.get(1), cards.get(1).matches("Aeroflot\\|.*7:35 AM SVO — .*9:00 AM LED\\|1h 25min / Direct\\|\\$55\\|Skyfare\\|"));
        // 3750 / 90 = 41.7 shows as $41, the same rule as the other cards.
        assertTrue(cards.get(2), cards.get(2).matches("Ural Airlines\\|.*6:05 AM DME — .*11:40 AM LED\\|5h 35min / 1 stop\\|\\$41\\|Avia Centre\\|"));
    }

    @Test
    public void flightsFoundWhileTheScreenIsPausedAreListedWhenItResumes() {
        ActivityController<ResultsActivity> controller = TestSupport.searchController(TestSupport.draft(
                SearchParams.TripType.ONEWAY, TestSupport.weekday(Calendar.SATURDAY, 0), "MOW-LED"));
        // The results fragment must exist before the pause, so that the flights come in while the
        // screen holds a fragment but is not resumed.
        TestSupport.waitFor(() -> controller.get().findResultsFragment() != null);
        controller.pause();
        TestSupport.waitFor(() -> FlightFilterManager.getInstance().ready);
        // The resume picks up flights found during the pause, which the card count then proves.
        controller.resume();
        assertEquals(3, cards(controller.get()).size());
    }

    @Test
    public void aRouteWithoutFlightsShowsTheEmptyView() {
        ResultsActivity activity = TestSupport.openResults("MOW", "KZN", TestSupport.weekday(Calendar.SATURDAY, 0));
        // The only text the fragment shows is the empty message.
        assertEquals(List.of("No flights found"), TestSupport.texts(activity.findResultsFragment().getView()));
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void aFailedSearchShowsTheError() {
        // The server setting is saved here and put back in the finally block, so later tests reach
        // the server they expect.
        String server = System.getProperty("zentero.server");
        // No server answers there.
        System.setProperty("zentero.server", "http://127.0.0.1:9/");
        try {
            ResultsActivity activity = TestSupport.search("MOW", "LED", TestSupport.weekday(Calendar.SATURDAY, 0));
            // The error dialog comes once the failed request returns, so the test waits for it to
            // appear.
            TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.dlg_no_net_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        } finally {
            System.setProperty("zentero.server", server);
        }
    }

    @Test
    public void theStarMakesTheSearchAFavourite() {
        ResultsActivity activity = searchAndWait();
        CheckBox star = activity.getSupportActionBar().getCustomView().findViewById(R.id.star);
        assertFalse(star.isChecked());
        star.performClick();
        // The query selects rows marked favourite whose time is not -1; the star's one tap must
        // give exactly one.
        List<?> favourites = ServiceLocator.getInstance().searchHistory.loadHistory("SELECT * FROM history_new WHERE favorite=1 AND timems<>-1");
        assertEquals(1, favourites.size());
        assertEquals("LED", ((SearchParams) favourites.get(0)).segments.get(0).destination.iata);
    }

    @Test
    public void editingTheSearchWithoutChangesGoesBack() {
        ResultsActivity activity = searchAndWait();
        // Tapping the search parameters opens the start screen to edit the current search.
        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_search_params).getView().performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // This extra tells the start screen it was opened from the results to edit the search.
        assertTrue(intent.getBooleanExtra("EXTRA_FROM_PARAMS", false));
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> start.isReady);
        // Clearing earlier starts means the null check below sees only what the search button
        // starts.
        shadowOf(start).clearNextStartedActivities();
        start.findViewById(R.id.btn_search_flightes).performClick();
        // With the search unchanged the start screen only finishes, returning to the results that
        // are already there.
        assertTrue(start.isFinishing());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void staleResultsAreCoveredAndATapSearchesAgain() {
        ResultsActivity activity = searchAndWait();
        View overlay = activity.findViewById(R.id.layout_refresh1);
        assertEquals(View.GONE, overlay.getVisibility());
        // Advancing the main looper clock by DefaultCurrency.duration is what marks the results
        // stale.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DefaultCurrency.duration));
        assertEquals(View.VISIBLE, overlay.getVisibility());

        // Kept to show that the tap starts a new search rather than redrawing the old one.
        String first = FlightFilterManager.getInstance().searchId;
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The wait needs both a ready manager and a fragment, since the new search replaces the
        // list's content.
        TestSupport.waitFor(() -> FlightFilterManager.getInstance().ready && activity.findResultsFragment() != null);
        assertNotEquals(first, FlightFilterManager.getInstance().searchId);
        assertEquals(3, cards(activity).size());
    }

    @Test
    public void aNewCurrencyPricesTheListAgain() {
        ResultsActivity activity = searchAndWait();
        // What the settings screen does when a currency is chosen.
        App.settings.setCurrency("eur");
        // The settings are reloaded before the event is posted, so listeners read the new currency
        // when they reprice.
        App.getInstance().reload();
        EventBus.bus.post(new CurrencyChangedEvent());
        // 2990, 4990 and 3750 roubles at 98 a euro.
        List<String> cards = cards(activity);
        // 2990 / 98 = 30.5 shows as 30 €, the fraction dropped as with dollars.
        assertTrue(cards.get(0), cards.get(0).endsWith("|30 €|Skyfare|"));
        assertTrue(cards.get(1), cards.get(1).endsWith("|50 €|Skyfare|"));
        assertTrue(cards.get(2), cards.get(2).endsWith("|38 €|Avia Centre|"));
    }

    // ---------------------------------------------------------------------------------------------
    // The rules the list rests on.

    /** A result group of one agency: offers "sign price number departs minutes", one leg each. */
    private static SearchResultItem group(int gate, String... offers) {
        // Offers are joined into one JSON proposals array, a comma before each but the first.
        StringBuilder proposals = new StringBuilder();
        for (String offer : offers) {
            String[] f = offer.split(" ");
            // "09:00" becomes 900, hours times a hundred plus minutes.
            int departs = Integer.parseInt(f[3].replace(":", ""));
            // Arrival in minutes of the day: 900 gives 9 × 60 + 0 + 60 = 600 for a 60-minute
            // flight, written below as 10:00; the hour stays below 24 only while the flight ends
            // before midnight, as the date is the same.
            int arrives = departs / 100 * 60 + departs % 100 + Integer.parseInt(f[4]);
            // The sign is the flight's id, and the offer's price sits under the gate number given
            // to this group.
            proposals.append(proposals.length() == 0 ? "" : ",").append(String.format(
                    "{\"sign\":\"%s\",\"segment\":[{\"flight\":[{\"number\":\"%s\",\"departure\":\"SVO\",\"arrival\":\"LED\","
                            + "\"departure_date\":\"2030-05-04\",\"departure_time\":\"%s\",\"arrival_date\":\"2030-05-04\","
                            + "\"arrival_time\":\"%02d:%02d\",\"operating_carrier\":\"SU\",\"duration\":%s}]}],"
                            + "\"terms\":{\"%d\":{\"url\":0,\"unified_price\":%s}}}",
                    f[0], f[2], f[3], arrives / 60, arrives % 60, f[4], gate, f[1]));
        }
        // Every offer's carrier code has an airline name, and the gate gets the label "Gate " plus
        // its number, which the gateName checks read.
        return new Gson().fromJson("{\"proposals\":[" + proposals + "],\"airlines\":{\"SU\":{\"name\":\"Aeroflot\"}},"
                + "\"airports\":{},\"gates\":{\"" + gate + "\":{\"label\":\"Gate " + gate + "\"}}}", SearchResultItem.class);
    }

    /**
     * Flights pass through SyncWorker's builder and then into the shared manager, so each call
     * adds to the flights earlier calls loaded.
     */
    private static void load(SearchResultItem... groups) throws Exception {
        // The tests here call initFilters before the first load.
        FlightFilterManager manager = FlightFilterManager.getInstance();
        manager.processFlights(new SyncWorker(null).buildFlights(Arrays.asList(groups)));
    }

    private static Flight flight(String sign) {
        // A linear scan by sign; a sign that was left out gives null.
        for (Object flight : FlightFilterManager.getInstance().allFlights) {
            if (((Flight) flight).id.equals(sign)) {
                return (Flight) flight;
            }
        }
        // Null for a sign with no flight, which the zero-priced flight's check expects.
        return null;
    }

    @Test
    public void entriesOfOneSignAreOneFlightShownAtItsCheapestOffer() throws Exception {
        // Starts the manager's filter state afresh before flights are loaded.
        FlightFilterManager.getInstance().initFilters();
        // Two agencies in one answer: A's offers join; B has only a zero price and is left out,
        // C keeps its priced offer.
        load(group(1, "A 500 SU1 09:00 60", "B 0 SU2 07:00 240", "C 0 SU3 08:00 90"),
                group(2, "A 300 SU1 09:00 60", "C 200 SU3 08:00 90"));
        // A and C are kept; B had only a zero-priced offer.
        assertEquals(2, FlightFilterManager.getInstance().allFlights.size());
        // The offers of sign A from gates 1 and 2 join into one flight.
        assertEquals(2, flight("A").options.size());
        // Gate 2's 300 undercuts gate 1's 500, so it is A's cheapest offer.
        assertEquals("Gate 2", flight("A").getCheapestOption().gate.gateName);
        assertNull(flight("B"));
        assertEquals(1, flight("C").options.size());
        // C's zero-priced offer from gate 1 is dropped, leaving gate 2's offer at 200.
        assertEquals(200, flight("C").getCheapestOption().price, 0);
        // A later answer's offer of a listed flight joins it and can become its cheapest.
        load(group(3, "A 250 SU1 09:00 60"));
        assertEquals(2, FlightFilterManager.getInstance().allFlights.size());
        // The later answer adds a third offer to the flight already listed, not a new flight.
        assertEquals(3, flight("A").options.size());
        // Gate 3's 250 is now below 300.
        assertEquals("Gate 3", flight("A").getCheapestOption().gate.gateName);
    }

    @Test
    public void theSortOrders() throws Exception {
        FlightFilterManager.getInstance().initFilters();
        // A: 300, 60 minutes, 09:00; B: 100, 240 minutes, 07:00; C: 50, 90 minutes, 08:00.
        load(group(1, "A 300 SU1 09:00 60", "B 100 SU2 07:00 240", "C 50 SU3 08:00 90"));
        // The order of the sort choices: duration, price, departure, arrival.
        String[] orders = {"ACB", "CBA", "BCA", "CAB"};
        // Arrival order: C lands 09:30, A 10:00 and B 11:00, which gives CAB; duration gives 60,
        // 90, 240, or ACB.
        for (int mode = 0; mode < orders.length; mode++) {
            // Sorting a copy leaves the manager's own list as it was for the next mode.
            ArrayList<Flight> flights = new ArrayList<>(FlightFilterManager.getInstance().allFlights);
            // The index into Flight.sorters is the sort mode, in the order the orders array lists.
            flights.sort(Flight.sorters.get(mode));
            StringBuilder order = new StringBuilder();
            for (Flight flight : flights) {
                order.append(flight.id);
            }
            assertEquals(orders[mode], order.toString());
        }
    }

    @Test
    public void aRefusedSearchEndsWithTheErrorEvent() {
        // A search the server refuses (a date in the past: HTTP 400) posts the load error, not an
        // update, and its results are not marked ready.
        FlightFilterManager.getInstance().searchParams.segments.addAll(
                TestSupport.draft(SearchParams.TripType.ONEWAY, TestSupport.inDays(-3), "MOW-LED").segments);
        // The refused search's segments are added to the manager's parameters before initFilters,
        // since FlightSyncTask searches with them.
        FlightFilterManager.getInstance().initFilters();
        List<Object> events = new ArrayList<>();
        // The Otto bus finds the two handlers through their @Subscribe marks on this anonymous
        // object.
        Object listener = new Object() {
            @Subscribe
            public void onError(LoadErrorEvent event) {
                events.add(event);
            }

            @Subscribe
            public void onUpdate(FlightLoadEvent event) {
                events.add(event);
            }
        };
        EventBus.bus.register(listener);
        // Runs the task on the thread pool, so the test must wait for it to finish.
        AsyncTask task = new FlightSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        TestSupport.waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // Only one event arrives, the error, and no update with it.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof LoadErrorEvent);
        assertFalse(FlightFilterManager.getInstance().ready);
    }
}
