package net.zentero.zentero;

import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.squareup.otto.Bus;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.events.EventBus;
import app.network.ApiServiceFactory;
import app.pricing.PriceCache;
import app.pricing.ReturnPriceCache;

import di.ServiceLocator;

import flights.FlightLeg;
import flights.SearchRequest;

import net.zentero.zentero.models.City;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the stand-in server running, a database copied anew into this
 * test's app folder and no search session, as after a fresh install. Robolectric keeps static
 * fields from one test to the next, so the app's singletons are cleared here.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void resetApp() {
        try {
            StandInServer.start();
            Field instance = ServiceLocator.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            // Screens of earlier tests are never destroyed: drop them from the app's bus.
            Field handlers = Bus.class.getDeclaredField("handlersByType");
            handlers.setAccessible(true);
            ((Map<?, ?>) handlers.get(EventBus.bus)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        FlightFilterManager.instance = null;
        // The places client is made on first use, with a cache in that test's app folder.
        ApiServiceFactory.instance = null;
        ServiceLocator.getInstance();
        // The date picker's price caches are app-wide too; their LiveData are made anew, as a post
        // that an earlier test's looper never delivered would hold back every later one.
        PriceCache.INSTANCE.prices.clear();
        PriceCache.INSTANCE.updates = new MutableLiveData<>(0L);
        PriceCache.INSTANCE.origin = "";
        PriceCache.INSTANCE.destination = "";
        PriceCache.INSTANCE.currencyCode = App.settings.getCurrency();
        ReturnPriceCache.INSTANCE.prices.clear();
        ReturnPriceCache.INSTANCE.updates = new MutableLiveData<>(0L);
        ReturnPriceCache.INSTANCE.origin = "";
        ReturnPriceCache.INSTANCE.destination = "";
        ReturnPriceCache.INSTANCE.currency = App.settings.getCurrencyCode();
        // Robolectric starts no content provider of the manifest; Picasso's gives it its context.
        Robolectric.setupContentProvider(PicassoProvider.class, "net.zentero.zentero.com.squareup.picasso");
    }

    /**
     * Runs the main looper until the condition holds; background tasks and HTTP calls run on real
     * threads, so this waits for them too (at most ten seconds).
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * That day of the week (Calendar.SATURDAY...) 7 to 13 days ahead, and weeks more weeks; the
     * stand-in schedule flies by weekday.
     */
    public static Date weekday(int dayOfWeek, int weeks) {
        Calendar calendar = Calendar.getInstance();
        int ahead = (dayOfWeek - calendar.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, 7 + ahead + 7 * weeks);
        return calendar.getTime();
    }

    /**
     * A one-way search from to on date as the start screen's draft, then the start screen from the
     * launcher, its search button, and the results screen from the intent it starts (the start
     * screen paused behind it). Returns at once, the search running.
     */
    public static ResultsActivity search(String from, String to, Date date) {
        SearchParams params = new SearchParams();
        SearchRequest request = new SearchRequest();
        request.origin = new City();
        request.origin.iata = from;
        request.destination = new City();
        request.destination.iata = to;
        request.departureDate = date;
        params.segments.add(request);
        return search(params);
    }

    /**
     * The same with the given search as the draft (saved here), e.g. a round trip.
     */
    public static ResultsActivity search(SearchParams draft) {
        draft.saveToHistory();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launcher).setup();
        StartActivity start = controller.get();
        waitFor(() -> start.isReady);
        start.findViewById(R.id.btn_search_flightes).performClick();
        controller.pause();
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(6640, next.requestCode);
        return Robolectric.buildActivity(ResultsActivity.class, next.intent).setup().get();
    }

    /**
     * search, and waits until it is over and its results are shown.
     */
    public static ResultsActivity openResults(String from, String to, Date date) {
        ResultsActivity activity = search(from, to, date);
        waitFor(() -> FlightFilterManager.getInstance().ready && activity.findResultsFragment() != null);
        return activity;
    }

    /**
     * The same with the given search as the draft, e.g. a round trip or a multi-city search.
     */
    public static ResultsActivity openResults(SearchParams draft) {
        ResultsActivity activity = search(draft);
        waitFor(() -> FlightFilterManager.getInstance().ready && activity.findResultsFragment() != null);
        return activity;
    }

    /**
     * A search of that trip type for search(draft): route i (e.g. "KZN-AER") flown i days after
     * first.
     */
    public static SearchParams draft(SearchParams.TripType type, Date first, String... routes) {
        SearchParams draft = new SearchParams();
        draft.tripType = type;
        Calendar day = Calendar.getInstance();
        day.setTime(first);
        for (String route : routes) {
            SearchRequest request = new SearchRequest();
            request.origin = new City();
            request.origin.iata = route.substring(0, 3);
            request.destination = new City();
            request.destination.iata = route.substring(4);
            request.departureDate = day.getTime();
            draft.segments.add(request);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return draft;
    }

    /**
     * Each flight as the airlines of its legs, "+" between the legs of a direction and "/" between
     * directions: "S7 Airlines+Ural Airlines/Aeroflot".
     */
    public static List<String> airlines(List<?> flights) {
        List<String> result = new ArrayList<>();
        for (Object flight : flights) {
            StringBuilder text = new StringBuilder();
            for (Object direction : ((Flight) flight).legs) {
                text.append(text.length() == 0 ? "" : "/");
                String separator = "";
                for (Object leg : (List<?>) direction) {
                    text.append(separator).append(((FlightLeg) leg).airline.name);
                    separator = "+";
                }
            }
            result.add(text.toString());
        }
        return result;
    }
}
