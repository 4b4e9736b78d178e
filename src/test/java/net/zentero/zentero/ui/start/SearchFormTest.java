/*
 * Robolectric tests that drive the start screen's search form through its real views: a tap starts
 * a picker activity for a result, and the tests capture that start and feed back a result built as
 * the picker would. cityResult and dateResult build those results, and tapAndReturn delivers them.
 * leave, afterLoad and TestSupport.waitFor wait for stored drafts, posted work and background
 * writes before the assertions read them. State shared across starts lives in ServiceLocator's
 * stores and in FlightFilterManager.instance. A draft must be fully stored by leave before a later
 * start can be expected to restore it.
 */
package net.zentero.zentero.ui.start;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.cityselect.MultiCityView;
import di.ServiceLocator;
import flights.SearchRequest;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.result.ResultsActivity;

import static net.zentero.zentero.TestSupport.inDays;
import static net.zentero.zentero.TestSupport.selectTab;
import static net.zentero.zentero.TestSupport.shortDate;
import static net.zentero.zentero.TestSupport.start;
import static net.zentero.zentero.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start screen's search form, from the launcher intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFormTest {
    @Before
    public void setUp() {
        // This runs before every test, so each test begins from TestSupport's reset state and not
        // from drafts or history that an earlier test stored.
        TestSupport.resetApp();
    }

    /** Taps a view of the form and hands back what the picker it opened would; returns its intent. */
    private static Intent tapAndReturn(StartActivity activity, View view, int requestCode, Intent result) {
        // The click must start an activity for a result; if nothing started, the next line fails
        // on null. The request-code check pins which picker the tapped view opened.
        view.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        // The result reaches the activity's onActivityResult with result code 1, the code every
        // picker result in these tests carries. The started intent is returned so callers can
        // check its extras or its target class.
        shadowOf(activity).receiveResult(started.intent, 1, result);
        return started.intent;
    }

    /** What the city picker returns for a city of the database. */
    private static Intent cityResult(String iata, boolean isFrom) {
        // The city comes from the app's own city store, so the code must exist there. The flag
        // matches the side the picker was opened for, as the multi-city test checks on the started
        // intent.
        return new Intent().putExtra("extra_city", ServiceLocator.getInstance().cityStore.findCityByIata(iata))
                .putExtra("extra_is_from", isFrom);
    }

    private static Intent dateResult(Date go, Date back) {
        // Dates travel as epoch milliseconds. A null return date leaves the return extra out, as
        // the one-way page expects.
        Intent dates = new Intent().putExtra("extra_go_date", go.getTime());
        return back == null ? dates : dates.putExtra("extra_go_back_date", back.getTime());
    }

    /** Picks both cities and the dates on the one-way or round-trip page shown. */
    private static void fillRoute(StartActivity activity, String from, String to, Date go, Date back) {
        // The page in view decides what gets filled, so the tab selected before the call chooses
        // between the one-way and round-trip page.
        View page = activity.currentFragment();
        tapAndReturn(activity, page.findViewById(R.id.layout_from), 6638, cityResult(from, true));
        tapAndReturn(activity, page.findViewById(R.id.layout_where), 6638, cityResult(to, false));
        // One date result carries both dates, so a round trip needs only one tap on the go date,
        // not one per date.
        tapAndReturn(activity, page.findViewById(R.id.layout_go), 6637, dateResult(go, back));
    }

    /** Leaves the screen (its draft is written on pause) and waits until the draft is stored. */
    private static void leave(ActivityController<StartActivity> controller, int segments) {
        // Stop and destroy end this instance, so the next start() builds a new activity that has
        // to load the draft.
        controller.pause().stop().destroy();
        // The write is awaited by polling, not assumed done after destroy. Requiring exactly one
        // draft row (timems = -1) with the expected leg count stops an earlier, shorter draft from
        // passing.
        TestSupport.waitFor(() -> {
            List<?> drafts = ServiceLocator.getInstance().searchHistory.loadHistory("SELECT * FROM history_new WHERE timems=-1");
            return drafts.size() == 1 && ((SearchParams) drafts.get(0)).segments.size() == segments;
        });
    }

    /** Lets the follow-up that the start screen posts 200 ms after loading its draft run. */
    private static void afterLoad() {
        // Robolectric's main looper only moves forward when told to. Advancing its clock by 200 ms
        // runs everything posted up to that point, including the delayed follow-up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Runs the search from the button; returns the started intent, or null if none started. */
    private static Intent search(StartActivity activity) {
        activity.findViewById(R.id.btn_search_flightes).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A search the form refuses, for a missing or repeated city or no network, starts nothing,
        // so null means the form refused it.
        if (started == null) {
            return null;
        }
        // Every accepted search is started for a result with this request code.
        assertEquals(6640, started.requestCode);
        return started.intent;
    }

    /** Opens the passengers dialog, clears it and sets the steppers with their buttons. */
    private static Dialog passengers(StartActivity activity, int adults, int children, int infants, boolean business) {
        activity.findViewById(R.id.params_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clear first gives a known baseline of one adult, no children, no infants and economy,
        // whatever an earlier call chose.
        dialog.findViewById(R.id.btn_clear).performClick();
        // Clear leaves one adult, so reaching N adults takes N - 1 presses: adults = 3 presses
        // twice.
        step(dialog, R.id.ns_man, adults - 1);
        step(dialog, R.id.ns_child, children);
        step(dialog, R.id.ns_baby, infants);
        // The class is set by its radio button. Done is not pressed here, so each caller decides
        // whether and how to confirm.
        dialog.findViewById(business ? R.id.rb_business : R.id.rb_economy).performClick();
        return dialog;
    }

    private static void step(Dialog dialog, int selectorId, int times) {
        // Only the increment button is used, so a stepper can be raised but never lowered here.
        // times = 0 leaves the value Clear set.
        View button = dialog.findViewById(selectorId).findViewById(R.id.number_selector_increment);
        for (int i = 0; i < times; i++) {
            button.performClick();
        }
    }

    @Test
    public void tabsSetTheTripTypeAndTheTripTypeSelectsItsTab() {
        ActivityController<StartActivity> controller = start();
        StartActivity activity = controller.get();
        // A fresh start opens on the first page, index 0.
        assertEquals(0, activity.viewPager.getCurrentItem());
        // Only the round-trip page has a return date.
        assertEquals(View.GONE, activity.pagerAdapter.fragments.get(0).findViewById(R.id.layout_go_back).getVisibility());
        assertEquals(View.VISIBLE, activity.pagerAdapter.fragments.get(1).findViewById(R.id.layout_go_back).getVisibility());
        // Selecting a tab writes the trip type into searchParams at once, with no search needed.
        selectTab(activity, 2);
        assertEquals(SearchParams.TripType.MULTICITY, activity.searchParams.tripType);
        selectTab(activity, 1);
        assertEquals(SearchParams.TripType.ROUNDTRIP, activity.searchParams.tripType);
        // This runs on the round-trip page, so the single date result also sets the return date.
        fillRoute(activity, "MOW", "LED", inDays(3), inDays(10));

        // The draft keeps the trip type; the next start opens on its tab. (The return leg has no
        // cities until a search is saved, so the draft holds the go leg only.)
        leave(controller, 1);
        // Clearing the shared instance makes the next start act as a new process, so the tab it
        // opens on must come from the stored draft.
        FlightFilterManager.instance = null;
        StartActivity second = start().get();
        // The restored trip type has to select both the pager page and the tab strip; ROUNDTRIP is
        // index 1 in both.
        assertEquals(1, second.viewPager.getCurrentItem());
        assertEquals(1, ((TabLayout) second.findViewById(R.id.start_tabs)).getSelectedTabPosition());
        assertEquals(SearchParams.TripType.ROUNDTRIP, second.searchParams.tripType);
    }

    @Test
    public void theDraftIsSavedOnPauseAndRestoredOnTheNextStart() {
        ActivityController<StartActivity> controller = start();
        StartActivity activity = controller.get();
        Date go = inDays(5);
        Date back = inDays(12);
        selectTab(activity, 1);
        fillRoute(activity, "KZN", "AER", go, back);
        // 2 adults + 1 child + 0 infants gives the summary count of 3 checked on the second start.
        passengers(activity, 2, 1, 0, false).findViewById(R.id.btn_done).performClick();
        // The return leg takes its cities (the go leg's, reversed) when the search is saved.
        search(activity);
        // The return leg's origin appears only after the search has been saved. leave can expect
        // two legs only once that has happened, so this wait must come first.
        TestSupport.waitFor(() -> activity.searchParams.segments.get(1).origin != null);
        leave(controller, 2);

        // A new start screen in the same process shows the same search.
        StartActivity second = start().get();
        View page = second.currentFragment();
        // Some fields are checked as names and others as codes, to show the restored cities are
        // complete.
        assertEquals("Kazan", text(page, R.id.txt_from_city));
        assertEquals("AER", text(page, R.id.txt_where_iata));
        assertEquals(shortDate(go), text(page, R.id.txt_go_date));
        assertEquals(shortDate(back), text(page, R.id.txt_go_back_date));
        assertEquals("3", text(second, R.id.param_passenger_count));

        // After a restart of the app the cities and dates come from the stored draft.
        FlightFilterManager.instance = null;
        StartActivity third = start().get();
        page = third.currentFragment();
        // After the restart the round-trip tab is restored as well as the cities and dates.
        assertEquals(1, third.viewPager.getCurrentItem());
        assertEquals("KZN", text(page, R.id.txt_from_iata));
        assertEquals("Sochi", text(page, R.id.txt_where_city));
        assertEquals(shortDate(go), text(page, R.id.txt_go_date));
        assertEquals(shortDate(back), text(page, R.id.txt_go_back_date));
    }

    @Test
    public void swapExchangesOriginAndDestination() {
        StartActivity activity = start().get();
        fillRoute(activity, "MOW", "LED", inDays(1), null);
        View page = activity.currentFragment();
        // The last assertion reads the model, showing the swap changes the first segment and not
        // only the labels.
        page.findViewById(R.id.layout_reverse).performClick();
        assertEquals("Saint Petersburg", text(page, R.id.txt_from_city));
        assertEquals("LED", text(page, R.id.txt_from_iata));
        assertEquals("Moscow", text(page, R.id.txt_where_city));
        assertEquals("MOW", activity.searchParams.segments.get(0).destination.iata);
    }

    @Test
    public void swapWithOneCityClearsTheCodeOfTheEmptySide() {
        StartActivity activity = start().get();
        View page = activity.currentFragment();
        tapAndReturn(activity, page.findViewById(R.id.layout_from), 6638, cityResult("MOW", true));
        page.findViewById(R.id.layout_reverse).performClick();
        // With only the origin set, MOW moves to the destination side and the origin code becomes
        // an empty string, not stale text.
        assertEquals("", text(page, R.id.txt_from_iata));
        assertEquals("MOW", text(page, R.id.txt_where_iata));
    }

    @Test
    public void passengersAndClassDialogUpdatesTheSummary() {
        StartActivity activity = start().get();
        // 3 adults + 2 children + 1 infant shows 6 in the summary, so infants count toward the
        // total.
        Dialog dialog = passengers(activity, 3, 2, 1, true);
        dialog.findViewById(R.id.btn_done).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("6", text(activity, R.id.param_passenger_count));
        assertEquals(activity.getString(R.string.business), text(activity, R.id.param_class));

        // The dialog opens on the current choice; Clear goes back to one adult in economy.
        activity.findViewById(R.id.params_layout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("3", text(dialog.findViewById(R.id.ns_man), R.id.number_selector_value));
        dialog.findViewById(R.id.btn_clear).performClick();
        dialog.findViewById(R.id.btn_done).performClick();
        assertEquals("1", text(activity, R.id.param_passenger_count));
        assertEquals(activity.getString(R.string.economy), text(activity, R.id.param_class));
    }

    @Test
    public void multiCityLegsAreAddedRemovedAndOpenThePickers() {
        StartActivity activity = start().get();
        // The route is filled on the first page before switching tabs. The multi-city page then
        // opens with two rows, the first built from that route.
        fillRoute(activity, "MOW", "LED", inDays(2), null);
        selectTab(activity, 2);
        MultiCityView page = (MultiCityView) activity.currentFragment();
        ViewGroup list = page.binding.listSegments;
        // This is the live segment list of searchParams, so later assertions see changes the rows
        // make without reloading anything.
        List<SearchRequest> legs = activity.searchParams.segments;
        assertEquals(2, list.getChildCount());

        // Each row opens the city pickers and the date picker for its own leg.
        View row = list.getChildAt(1);
        Intent picker = tapAndReturn(activity, row.findViewById(R.id.layout_from), 6638, cityResult("LED", true));
        assertTrue(picker.getBooleanExtra("extra_is_from", false));
        tapAndReturn(activity, list.getChildAt(1).findViewById(R.id.layout_where), 6638, cityResult("KZN", false));
        picker = tapAndReturn(activity, list.getChildAt(1).findViewById(R.id.multicity_date), 6637, dateResult(inDays(30), null));
        // The leg's date tap opens CalendarActivity with the same request code the single-route
        // date tap uses.
        assertEquals(CalendarActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("Kazan", text(list.getChildAt(1), R.id.txt_where_city));
        assertEquals("LED", legs.get(1).origin.iata);
        assertEquals(inDays(30), legs.get(1).departureDate);

        // A new leg starts where the last one ends; any leg but the first can be removed.
        page.findViewById(R.id.add_layout).performClick();
        assertEquals(3, list.getChildCount());
        assertEquals("Kazan", text(list.getChildAt(2), R.id.txt_from_city));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.multicity_delete).getVisibility());
        list.getChildAt(1).findViewById(R.id.multicity_delete).performClick();
        assertEquals(2, list.getChildCount());
        assertEquals("KZN", legs.get(1).origin.iata);
    }

    @Test
    public void theSearchButtonSavesTheSearchAndOpensTheResults() {
        StartActivity activity = start().get();
        fillRoute(activity, "SVX", "OVB", inDays(4), null);
        Intent results = search(activity);
        assertEquals(ResultsActivity.class.getName(), results.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP makes Android reuse a results screen already on top
        // of the stack, so repeated searches don't stack results screens.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, results.getFlags());
        // Saved searches are the rows whose timems is not -1, unlike the draft. Exactly one must
        // appear once the write is done.
        TestSupport.waitFor(() -> ServiceLocator.getInstance().searchHistory
                .loadHistory("SELECT * FROM history_new WHERE timems!=-1").size() == 1);
        SearchParams saved = (SearchParams) ServiceLocator.getInstance().searchHistory
                .loadHistory("SELECT * FROM history_new WHERE timems!=-1").get(0);
        assertEquals("SVX", saved.segments.get(0).origin.iata);
        assertEquals("OVB", saved.segments.get(0).destination.iata);

        // Without a network the search is kept but the results don't open.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check sees no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertNull(search(activity));
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // The warning is an AppCompat AlertDialog; its text lives in the android.R.id.message view
        // under the window's decor view.
        assertEquals(activity.getString(R.string.dlg_no_net_message), text(warning.getWindow().getDecorView(), android.R.id.message));
    }

    @Test
    public void pickerResultsReachThePageAlsoBeforeItIsReady() {
        // A result that comes before the draft is loaded waits, and the page takes it once made.
        ActivityController<StartActivity> controller = TestSupport.launch().create();
        StartActivity activity = controller.get();
        assertFalse(activity.isReady);
        // Calling onActivityResult directly stands in for a picker answering this early. The
        // activity has to hold the result and apply it after loading.
        activity.onActivityResult(6638, 1, cityResult("LED", true));
        controller.start().resume().visible();
        TestSupport.waitFor(() -> activity.isReady);
        afterLoad();
        // pendingIntent being back to null shows the held result was used, and the LED code on the
        // page shows where it went.
        assertNull(activity.pendingIntent);
        View page = activity.currentFragment();
        assertEquals("LED", text(page, R.id.txt_from_iata));

        Date go = inDays(9);
        tapAndReturn(activity, page.findViewById(R.id.layout_go), 6637, dateResult(go, null));
        assertEquals(shortDate(go), text(page, R.id.txt_go_date));
        tapAndReturn(activity, page.findViewById(R.id.layout_where), 6638, cityResult("LON", false));
        assertEquals("London", text(page, R.id.txt_where_city));

        // A search chosen in the history starts as soon as the page is ready.
        ActivityController<StartActivity> second = TestSupport.launch().create();
        // A history result with no intent is held until the page is ready. Once the follow-up has
        // run, the flag is cleared and the results screen has started.
        second.get().onActivityResult(6639, 1, null);
        second.start().resume().visible();
        TestSupport.waitFor(() -> second.get().isReady);
        afterLoad();
        assertFalse(second.get().pendingHistoryResult);
        assertEquals(ResultsActivity.class.getName(),
                shadowOf(second.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void moreInfantsThanAdultsIsRefused() {
        StartActivity activity = start().get();
        // Two infants with two adults is accepted: 2 + 0 + 2 = 4 passengers.
        passengers(activity, 2, 0, 2, false).findViewById(R.id.btn_done).performClick();
        assertEquals("4", text(activity, R.id.param_passenger_count));

        passengers(activity, 1, 0, 2, false).findViewById(R.id.btn_done).performClick();
        // One adult with two infants is refused with a warning. While the warning shows, the model
        // already holds one infant.
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dlg_wrong_infants_count_message),
                text(warning.getWindow().getDecorView(), android.R.id.message));
        assertEquals(1, activity.searchParams.infants);
        // Confirming the warning and idling the looper applies the reduced choice to the summary:
        // 1 adult + 1 infant = 2.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", text(activity, R.id.param_passenger_count));
    }

    @Test
    public void missingOrEqualCitiesStopTheSearch() {
        StartActivity activity = start().get();
        View page = activity.currentFragment();
        tapAndReturn(activity, page.findViewById(R.id.layout_from), 6638, cityResult("MOW", true));
        // Only the origin is set, so the search is refused with err_params and nothing starts.
        assertNull(search(activity));
        assertEquals(activity.getString(R.string.err_params), ShadowToast.getTextOfLatestToast());

        tapAndReturn(activity, page.findViewById(R.id.layout_where), 6638, cityResult("MOW", false));
        // The same code on both sides is refused with its own message.
        assertNull(search(activity));
        assertEquals(activity.getString(R.string.err_cities_equal), ShadowToast.getTextOfLatestToast());

        // Two airports of one city are different places.
        tapAndReturn(activity, page.findViewById(R.id.layout_where), 6638, cityResult("SVO", false));
        // Equality is decided on the picked codes, so MOW to SVO passes and a search starts.
        assertTrue(search(activity) != null);
    }

    @Test
    public void aTripHasAtMostSixLegsEachAWeekAfterTheLast() {
        StartActivity activity = start().get();
        fillRoute(activity, "MOW", "LED", inDays(1), null);
        selectTab(activity, 2);
        MultiCityView page = (MultiCityView) activity.currentFragment();
        View add = page.findViewById(R.id.add_layout);
        List<SearchRequest> legs = activity.searchParams.segments;
        // The second leg gets LED to KZN so it has a destination, which the add control needs
        // before it enables.
        tapAndReturn(activity, page.binding.listSegments.getChildAt(1).findViewById(R.id.layout_from), 6638, cityResult("LED", true));
        tapAndReturn(activity, page.binding.listSegments.getChildAt(1).findViewById(R.id.layout_where), 6638, cityResult("KZN", false));
        while (legs.size() < 6) {
            assertTrue(add.isEnabled());
            add.performClick();
            // The new leg has no destination yet, so no other leg can be added until it has one.
            assertFalse(add.isEnabled());
            // The new leg is always the last row, at index legs.size() - 1. Its destination
            // alternates by the new size: 3 → AER, 4 → MOW, 5 → AER, 6 → MOW. Since each leg
            // starts at the previous destination, origin and destination never match.
            tapAndReturn(activity, page.binding.listSegments.getChildAt(legs.size() - 1).findViewById(R.id.layout_where),
                    6638, cityResult(legs.size() % 2 == 0 ? "MOW" : "AER", false));
        }
        // At six legs the add control is hidden, not just disabled.
        assertEquals(View.GONE, add.getVisibility());
        // Legs at indexes 2 to 5 were each dated seven days after the leg before, as added.
        for (int i = 2; i < 6; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(legs.get(i - 1).departureDate);
            calendar.add(Calendar.DAY_OF_MONTH, 7);
            assertEquals(calendar.getTime(), legs.get(i).departureDate);
        }

        // A leg dated past the next one raises the later legs up to that day, and no further.
        long fifth = legs.get(4).departureDate.getTime();
        Calendar picked = Calendar.getInstance();
        picked.setTime(legs.get(3).departureDate);
        picked.add(Calendar.DAY_OF_MONTH, 1);
        tapAndReturn(activity, page.binding.listSegments.getChildAt(1).findViewById(R.id.multicity_date), 6637, dateResult(picked.getTime(), null));
        assertEquals(picked.getTime(), legs.get(3).departureDate);
        assertEquals(fifth, legs.get(4).departureDate.getTime());
    }
}
