/*
 * Exercises CityActivity as StartActivity launches it: openPicker taps a field on the form, builds
 * the picker from the started intent and waits for its first load. Each test then types, taps or
 * clears, and reads the City codes held by the list adapter. holdServer swaps
 * ApiServiceFactory.instance for a wrapper that blocks typed queries on a latch, so a test can
 * check the local results before the server's are merged in. Picked results go back to the start
 * screen through receiveResult with the saved pickerIntent. The nearest-airport tests drive
 * network state and a location system property that tearDown clears after each test.
 */
package net.zentero.zentero.ui.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.airport.AirportEntry;
import app.network.ApiServiceFactory;

import app.cityselect.CityListAdapter;

import cyvatix.api.ApiClient;

import di.ServiceLocator;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.City;

import retrofit2.Call;

import services.PlacesApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The city picker as the start screen opens it: recent, typed and nearest cities from the
 * local tables and the stand-in places server, picking one back into the form, and cancelling.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    /**
     * Built fresh for every test by setUp, after the app state is reset.
     */
    private StartActivity start;
    /**
     * Kept from the last openPicker so a picked result can be delivered back to start against the
     * same intent.
     */
    private Intent pickerIntent;

    @Before
    public void setUp() {
        TestSupport.resetApp();
        start = TestSupport.start().get();
    }

    @After
    public void tearDown() {
        // Only the nearest-warning test sets this property; clearing it keeps its location out of
        // later tests in the same JVM.
        System.clearProperty("standin.location");
    }

    /**
     * Taps origin or destination on the form and builds the picker from the intent it starts,
     * once its recent list is loaded.
     */
    private CityActivity openPicker(int layoutId) {
        start.currentFragment().findViewById(layoutId).performClick();
        ShadowActivity.IntentForResult started = shadowOf(start).getNextStartedActivityForResult();
        // The form must ask for a result with request code 6638, whether origin or destination was
        // tapped.
        assertEquals(6638, started.requestCode);
        pickerIntent = started.intent;
        CityActivity picker = Robolectric.buildActivity(CityActivity.class, pickerIntent).setup().get();
        // The wait relies on the picker setting fixationTask to null when its initial load ends,
        // so lists read right after this are complete.
        TestSupport.waitFor(() -> picker.fixationTask == null);
        return picker;
    }

    private static ListView list(CityActivity picker) {
        return picker.findViewById(R.id.list_cities);
    }

    private static List<String> codes(CityActivity picker) {
        List<String> codes = new ArrayList<>();
        // items holds City objects in display order, so the codes come out in the order the list
        // shows them.
        for (Object city : ((CityListAdapter) list(picker).getAdapter()).items) {
            codes.add(((City) city).iata);
        }
        return codes;
    }

    private static void type(CityActivity picker, String text) {
        ((EditText) picker.findViewById(R.id.city_input)).setText(text);
    }

    private static void typeAndWait(CityActivity picker, String text) {
        type(picker, text);
        // The erase button turning visible is taken as the sign that the search for the typed text
        // has finished.
        TestSupport.waitFor(() -> picker.findViewById(R.id.city_btn_erase).getVisibility() == View.VISIBLE);
    }

    /**
     * Holds the places server's answers to typed queries until the latch is released, as a slow
     * network would, so the local cities are seen first.
     */
    private static CountDownLatch holdServer(CityActivity picker) {
        CountDownLatch release = new CountDownLatch(1);
        // The api of a fresh ApiClient is taken before the factory's instance is replaced, and
        // every call of the wrapper is forwarded to it.
        PlacesApi places = (PlacesApi) new ApiClient(picker).api;
        ApiServiceFactory.instance = new PlacesApi() {
            @Override
            public Call<List<AirportEntry>> searchPlaces(String query, String language) {
                try {
                    // Blocks the calling thread until the test counts down the latch; on interrupt
                    // the thread's flag is restored and the query is still forwarded.
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return places.searchPlaces(query, language);
            }

            @Override
            public Call<List<AirportEntry>> getPlaces(String language) {
                // getPlaces is passed through at once, so only typed searches are held.
                return places.getPlaces(language);
            }
        };
        return release;
    }

    private static String warning(CityActivity picker) {
        // Null while the picker has no error dialog; otherwise that dialog's message text.
        return picker.errorDialog == null ? null : picker.errorDialog.builder.content.toString();
    }

    @Test
    public void openingListsTheRecentCitiesOfThatEndFirst() {
        ServiceLocator.getInstance().descriptor.fromCityCache.addCity("LED");
        ServiceLocator.getInstance().descriptor.toCityCache.addCity("AER");
        ServiceLocator.getInstance().descriptor.toCityCache.addCity("KZN");

        // Each end lists its own recent cities first, newest first, then the other end's: from
        // gives LED, then KZN before AER because KZN was added last; where gives KZN, AER, then
        // LED.
        CityActivity from = openPicker(R.id.layout_from);
        assertEquals(Arrays.asList("LED", "KZN", "AER"), codes(from));
        // Position 0 of the adapter is the recent-cities header row.
        View header = list(from).getAdapter().getView(0, null, list(from));
        assertEquals(from.getString(R.string.txt_cities_last), TestSupport.text(header, R.id.textView));

        CityActivity where = openPicker(R.id.layout_where);
        assertEquals(Arrays.asList("KZN", "AER", "LED"), codes(where));
        // The nearest-airports button is hidden on the destination picker.
        assertEquals(View.GONE, where.findViewById(R.id.city_btn_nearest).getVisibility());
    }

    @Test
    public void typingShowsLocalCitiesThenAddsTheServersAndCachesThem() {
        CityActivity picker = openPicker(R.id.layout_from);
        CountDownLatch answer = holdServer(picker);
        type(picker, "M");
        // Typing again before the first search ends must cancel the earlier CitySearchTask.
        CitySearchTask first = picker.searchTask;
        type(picker, "Mos");
        assertTrue(first.isCancelled());

        // With the server held, the list has only the local matches, and the progress view stays
        // visible until the server answers.
        TestSupport.waitFor(() -> picker.cities != null);
        assertEquals(Arrays.asList("MOW", "SVO", "DME", "VKO"), codes(picker));
        assertEquals(View.VISIBLE, picker.findViewById(R.id.city_progress).getVisibility());
        answer.countDown();
        TestSupport.waitFor(() -> picker.findViewById(R.id.city_btn_erase).getVisibility() == View.VISIBLE);
        // The server's ZIA is appended after the local four and also written to cityStore, with
        // the extraInfo the next assert reads.
        assertEquals(Arrays.asList("MOW", "SVO", "DME", "VKO", "ZIA"), codes(picker));
        assertEquals("Zhukovsky", ServiceLocator.getInstance().cityStore.findCityByIata("ZIA").extraInfo);

        ListView list = list(picker);
        View moscow = list.getAdapter().getView(0, null, list);
        Spanned name = (Spanned) ((TextView) moscow.findViewById(R.id.textView)).getText();
        // Exactly one ForegroundColorSpan marks the typed text inside the name, covering the three
        // characters Mos.
        ForegroundColorSpan[] marks = name.getSpans(0, name.length(), ForegroundColorSpan.class);
        assertEquals(1, marks.length);
        assertEquals("Mos", name.subSequence(name.getSpanStart(marks[0]), name.getSpanEnd(marks[0])).toString());
        // A city row shows txt_all_airports in its airport field, while an airport row such as
        // SVO's shows the airport's name.
        assertEquals(picker.getString(R.string.txt_all_airports), TestSupport.text(moscow, R.id.txt_airport));
        View sheremetyevo = list.getAdapter().getView(1, null, list);
        assertEquals("Sheremetyevo", TestSupport.text(sheremetyevo, R.id.txt_airport));
    }

    @Test
    public void clearingEmptiesTheFieldAndDropsTheList() {
        CityActivity picker = openPicker(R.id.layout_from);
        typeAndWait(picker, "mos");
        picker.findViewById(R.id.city_btn_erase).performClick();
        // Erasing empties the field, hides the erase button and the list, and sets cities back to
        // null rather than to an empty list.
        assertEquals("", ((EditText) picker.findViewById(R.id.city_input)).getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.city_btn_erase).getVisibility());
        assertEquals(View.GONE, list(picker).getVisibility());
        assertNull(picker.cities);
    }

    @Test
    public void nearestListsTheServersAirportsByDistance() {
        CityActivity picker = openPicker(R.id.layout_from);
        picker.findViewById(R.id.city_btn_nearest).performClick();
        // The progress dialog shows while the nearest search runs and is set to null once the list
        // arrives; SVO, VKO, ZIA, DME is the server's order by distance.
        assertTrue(picker.progressDialog.isShowing());
        TestSupport.waitFor(() -> picker.cities != null);
        assertEquals(Arrays.asList("SVO", "VKO", "ZIA", "DME"), codes(picker));
        View header = list(picker).getAdapter().getView(0, null, list(picker));
        assertEquals(picker.getString(R.string.txt_nearest_airports), TestSupport.text(header, R.id.textView));
        assertNull(picker.progressDialog);
    }

    @Test
    public void pickingACityRecordsItAndTheFormShowsIt() {
        CityActivity picker = openPicker(R.id.layout_where);
        typeAndWait(picker, "kalin");
        assertEquals(Arrays.asList("KGD"), codes(picker));
        list(picker).performItemClick(null, 0, 0);

        assertTrue(picker.isFinishing());
        assertEquals(1, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertFalse(result.getBooleanExtra("extra_is_from", true));
        assertEquals("KGD", ((City) result.getParcelableExtra("extra_city")).iata);
        assertTrue(ServiceLocator.getInstance().descriptor.toCityCache.getAllCities().containsKey("KGD"));

        shadowOf(start).receiveResult(pickerIntent, 1, result);
        assertEquals("Kaliningrad", TestSupport.text(start.currentFragment(), R.id.txt_where_city));
        assertEquals("KGD", TestSupport.text(start.currentFragment(), R.id.txt_where_iata));
    }

    @Test
    public void cancellingTheProgressDialogStopsTheSearch() {
        CityActivity picker = openPicker(R.id.layout_from);
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTask work now queues on this executor and runs only at runAll, so the dialog can be
        // cancelled before the search produces anything.
        ShadowPausedAsyncTask.overrideExecutor(background);
        picker.findViewById(R.id.city_btn_nearest).performClick();
        picker.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling the progress dialog clears searchTask once the main looper has run.
        assertNull(picker.searchTask);

        // Running the held background work afterwards must not publish a list: cities stays null
        // and the list stays hidden.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker.cities);
        assertEquals(View.GONE, list(picker).getVisibility());
    }

    @Test
    public void serverCitiesFollowTheLocalOnesAndAnExactCodeComesFirst() {
        CityActivity picker = openPicker(R.id.layout_from);
        CountDownLatch answer = holdServer(picker);
        type(picker, "fra");
        // Locally PAR, CDG, ORY, FRA ("France", "Frankfurt"); the server ranks FRA, HHN, PAR, CDG,
        // ORY, NCE. Its new HHN and NCE go after the local ones, and the exact code to the top.
        TestSupport.waitFor(() -> picker.cities != null);
        // The local list is waited for before the server is released, so the merge always starts
        // from the local results.
        answer.countDown();
        TestSupport.waitFor(() -> picker.findViewById(R.id.city_btn_erase).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("FRA", "PAR", "CDG", "ORY", "HHN", "NCE"), codes(picker));
    }

    @Test
    public void nearestWarnsWithoutNetworkAndWhenNoAirportIsNear() {
        CityActivity picker = openPicker(R.id.layout_from);
        ConnectivityManager connectivity = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back for the second half of the test.
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        // A disconnected Wi-Fi network makes the nearest search stop at the no-network warning
        // without leaving a progress dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        picker.findViewById(R.id.city_btn_nearest).performClick();
        TestSupport.waitFor(() -> warning(picker) != null);
        assertEquals(picker.getString(R.string.dlg_no_net_message), warning(picker));
        assertNull(picker.progressDialog);

        shadowOf(connectivity).setActiveNetworkInfo(active);
        // The server locates this client in the middle of the South Pacific.
        System.setProperty("standin.location", "-48.88,-123.39");
        // With no airport near these coordinates, the picker shows dlg_na_no_airports_found and
        // sets cities to an empty list rather than null.
        picker.findViewById(R.id.city_btn_nearest).performClick();
        String noAirports = picker.getString(R.string.dlg_na_no_airports_found);
        TestSupport.waitFor(() -> noAirports.equals(warning(picker)));
        assertTrue(picker.errorDialog.isShowing());
        assertEquals(0, picker.cities.size());
    }
}
