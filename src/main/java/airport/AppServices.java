package airport;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import flights.FlightSegment;
import flights.PriceCalendarItem;

import net.zentero.zentero.App;
import net.zentero.zentero.models.FlightFilterManager;

import pricing.DefaultCurrency;

/**
 * The app's settings. Built with a context it is App.settings: the chosen currency, stored under
 * the preference key "currency" as a lower-case code. Built with kind 24 it is App.secondarySettings:
 * the exchange rates (the price of one unit of each currency in roubles), which convert prices into
 * the chosen currency.
 */
public final class AppServices {
    public final SharedPreferences preferences;
    public final HashMap<String, Float> rates = new HashMap<>();
    /**
     * The search results' offers with their prices in roubles, as the server gave them, so that
     * reload can price them again in a newly chosen currency.
     */
    public final Map<FlightSegment, Double> indexed = Collections.synchronizedMap(new IdentityHashMap<>());

    public AppServices(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public AppServices(int kind) {
        this.preferences = App.getInstance().getSharedPreferences("secondary_settings", Context.MODE_PRIVATE);
        reload();
    }

    /**
     * The stored code, or null before the first start has chosen one.
     */
    public final String getCurrency() {
        return preferences.getString("currency", null);
    }

    public final String getCurrencyCode() {
        String currency = getCurrency();
        return currency == null ? DefaultCurrency.value : currency;
    }

    public final void setCurrency(String code) {
        preferences.edit().putString("currency", code.toLowerCase(Locale.ENGLISH)).apply();
    }

    public final String getLocale() {
        return Locale.getDefault().toString();
    }

    public final void putMap(String key, Map<String, Float> map) {
        if (map == null) {
            return;
        }
        preferences.edit().putString(key, new JSONObject(map).toString()).apply();
        reload();
    }

    /**
     * Reads the stored rates again, and prices the kept offers and the price filter with them.
     */
    public final void reload() {
        rates.clear();
        try {
            JSONObject json = new JSONObject(preferences.getString(DefaultCurrency.CODE, "{}"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String code = keys.next();
                rates.put(code, (float) json.getDouble(code));
            }
        } catch (JSONException e) {
            rates.clear();
        }
        synchronized (indexed) {
            // An offer's new price over its old one: the price filter is converted by the same.
            double factor = 0;
            for (Map.Entry<FlightSegment, Double> entry : indexed.entrySet()) {
                double before = entry.getKey().price;
                entry.getKey().price = convert(entry.getValue(), "rub");
                factor = before == 0 ? factor : entry.getKey().price / before;
            }
            if (factor != 0) {
                FlightFilterManager.getInstance().convertPriceRange(factor);
            }
        }
    }

    /**
     * Prices a search result's offer, whose price the server gives in roubles, in the chosen
     * currency, and keeps it so that reload prices it again when the currency changes.
     */
    public final void index(FlightSegment segment) {
        Double roubles = indexed.get(segment);
        if (roubles == null) {
            roubles = segment.price;
            indexed.put(segment, roubles);
        }
        segment.price = convert(roubles, "rub");
    }

    /**
     * Converts an amount from the given currency into the chosen one. Without a rate for either
     * currency the amount is returned unchanged.
     */
    public final double convert(double amount, String fromCode) {
        String to = App.settings.getCurrencyCode();
        Float fromRate = rates.get(fromCode.toLowerCase(Locale.ENGLISH));
        Float toRate = rates.get(to);
        if (fromRate == null || toRate == null || toRate == 0) {
            return amount;
        }
        return amount * fromRate / toRate;
    }

    public final void convertPrices(List<PriceCalendarItem> items) {
        String to = App.settings.getCurrencyCode();
        for (PriceCalendarItem item : items) {
            if (rates.containsKey(item.currency.toLowerCase(Locale.ENGLISH)) && rates.containsKey(to)) {
                item.price = convert(item.price, item.currency);
                item.currency = to;
            }
        }
    }
}
