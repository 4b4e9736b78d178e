/*
 * Holds the cheapest prices keyed by day for one-way and multi-city searches, filled by a kind-0
 * FetchPricesTask; updates receives a timestamp after each clear and each finished fetch.
 */
package app.pricing;

import android.os.AsyncTask;

import androidx.lifecycle.MutableLiveData;

import java.util.Date;
import java.util.HashMap;

import flights.PriceCalendarItem;

import net.zentero.zentero.App;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

public final class PriceCache {
    public static final PriceCache INSTANCE = new PriceCache();

    public HashMap<Integer, PriceCalendarItem> prices = new HashMap<>();
    public MutableLiveData<Long> updates = new MutableLiveData<>(0L);
    public String origin;
    public String destination;

    // track the currency, so we can compare and know when it changed
    public String currencyCode = App.settings.getCurrency();

    public PriceCache() {
        origin = "";
        destination = "";
    }

    /**
     * On a currency change, clears prices and posts an update before refetching from today, so
     * observers drop old-currency values at once.
     */
    public void refreshIfCurrencyChanged() {
        final String newCurrency = App.settings.getCurrency();

        if (newCurrency.equals(currencyCode)) {
            return;
        }

        prices.clear();
        updates.postValue(System.currentTimeMillis());
        currencyCode = App.settings.getCurrency();
        fetchCalendarPrices(new Date());
    }

    public void fetchCalendarPrices(final Date currentMonth) {
        final FlightFilterManager filter = FlightFilterManager.getInstance();
        final SearchParams.TripType tripType = filter.searchParams.tripType;

        // Round trips start no fetch here.
        if (tripType != SearchParams.TripType.ONEWAY && tripType != SearchParams.TripType.MULTICITY) {
            return;
        }

        // The thread pool lets this run alongside other AsyncTasks instead of queuing on the
        // serial executor.
        new FetchPricesTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Date[]{currentMonth});
    }
}
