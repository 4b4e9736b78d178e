package net.zentero.zentero;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Bus;
import com.squareup.picasso.PicassoProvider;

import java.lang.reflect.Field;
import java.text.DateFormat;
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

import currency.CurrencyDialog;

import di.ServiceLocator;

import flights.FlightLeg;
import flights.SearchRequest;

import locale.AppUtils;

import net.zentero.zentero.models.City;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.settings.SettingsActivity;
import net.zentero.zentero.ui.start.StartActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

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

    /** Midnight of the day that many days from today, as the form's dates are. */
    public static Date inDays(int days) {
        Calendar calendar = AppUtils.getTodayCalendar();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /** The date as the form shows it. */
    public static String shortDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.SHORT).format(date);
    }

    /** The start screen as the launcher starts it, not yet created. */
    public static ActivityController<StartActivity> launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(StartActivity.class, launcher);
    }

    /** The start screen as the launcher starts it, once its draft is loaded. */
    public static ActivityController<StartActivity> start() {
        ActivityController<StartActivity> controller = launch().setup();
        waitFor(() -> controller.get().isReady);
        return controller;
    }

    /** Selects a tab of the start screen (0 one-way, 1 round trip, 2 multi-city) and waits for its page. */
    public static void selectTab(StartActivity activity, int index) {
        ((TabLayout) activity.findViewById(R.id.start_tabs)).getTabAt(index).select();
        waitFor(() -> activity.viewPager.getCurrentItem() == index);
    }

    /**
     * A one-way search from to on date as the start screen's draft, then the start screen from the
     * launcher, its search button, and the results screen from the intent it starts (the start
     * screen paused behind it). Returns at once, the search running.
     */
    public static ResultsActivity search(String from, String to, Date date) {
        return search(draft(SearchParams.TripType.ONEWAY, date, from + "-" + to));
    }

    /**
     * The same with the given search as the draft (saved here), e.g. a round trip.
     */
    public static ResultsActivity search(SearchParams draft) {
        return searchController(draft).get();
    }

    /** search, as its results screen's controller, e.g. to pause and resume it. */
    public static ActivityController<ResultsActivity> searchController(SearchParams draft) {
        draft.saveToHistory();
        ActivityController<StartActivity> controller = start();
        StartActivity start = controller.get();
        start.findViewById(R.id.btn_search_flightes).performClick();
        controller.pause();
        ShadowActivity.IntentForResult next = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(6640, next.requestCode);
        return Robolectric.buildActivity(ResultsActivity.class, next.intent).setup();
    }

    /**
     * search, and waits until it is over and its results are shown.
     */
    public static ResultsActivity openResults(String from, String to, Date date) {
        return openResults(draft(SearchParams.TripType.ONEWAY, date, from + "-" + to));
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

    /** Taps the settings screen's currency preference and gives the dialog it opens, its list shown. */
    public static CurrencyDialog openCurrencyDialog(SettingsActivity settings) {
        SettingsActivity.CurrencyFragment fragment = (SettingsActivity.CurrencyFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        RecyclerView list = fragment.getListView();
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        CurrencyDialog dialog = (CurrencyDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.recyclerView.getChildCount() > 0);
        return dialog;
    }

    /** Chooses the currency of that code in the currency dialog on screen, and confirms it. */
    public static void chooseCurrency(String code) {
        CurrencyDialog dialog = (CurrencyDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.recyclerView.getChildCount() > 0);
        dialog.searchInput.setText(code);
        waitFor(() -> !dialog.recyclerView.isLayoutRequested());
        // The current currency stays first; the typed one follows.
        dialog.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Measures and lays out the view as on a 1080 x 1920 screen, so that lists make their rows. */
    public static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The first view under root of that class, and with that text unless text is null. */
    public static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
