package app.pricing;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import java.util.Date;
import java.util.HashMap;

import flights.PriceCalendarItem;

import net.zentero.zentero.App;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

/**
 * Return-day price cache of a round trip, the counterpart of PriceCache: for the first leg's
 * departure, the cheapest round trip per return day, keyed by AppUtils.dateToInt of the return
 * date and filled by FetchPricesTask kind 1.
 */
public final class ReturnPriceCache {
    public static final ReturnPriceCache INSTANCE = new ReturnPriceCache();

    public HashMap<Integer, PriceCalendarItem> prices = new HashMap<>();
    /**
     * Holds a timestamp; each post carries a new value, so observers fire on every change.
     */
    public MutableLiveData<Long> updates = new MutableLiveData<>(0L);
    public String origin = "";
    public String destination = "";

    // the currency the cached prices are in
    public String currency = App.settings.getCurrencyCode();

    /**
     * Drops every cached price and tells the observers.
     */
    public void clear() {
        prices.clear();
        updates.postValue(System.currentTimeMillis());
    }

    /**
     * Fetches the return prices for the first leg's current departure.
     */
    public void restart() {
        new FetchPricesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Date[]{new Date()});
    }

    /**
     * Fetches again, for round trips only; other trip types leave the cache untouched.
     */
    public void refresh() {
        if (FlightFilterManager.getInstance().searchParams.tripType != SearchParams.TripType.ROUNDTRIP) {
            return;
        }
        restart();
    }

    /**
     * The departure moved: the cached return prices belong to the old one.
     */
    public void onDepartureChanged() {
        clear();
    }

    /**
     * A departure is chosen: its return prices are fetched.
     */
    public void onDepartureSelected() {
        restart();
    }
}
