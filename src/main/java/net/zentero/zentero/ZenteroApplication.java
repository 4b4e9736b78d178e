/*
 * Holds app-wide state: a static pointer to the running Application, the last known Location, and
 * a SearchResult and FiltersParams kept only in memory. On creation it first picks a default
 * currency code from the device language and country when the currency preference still holds its
 * sentinel, and stores it. It then publishes the instance, calls DataHelper.getInstance, and asks
 * LocationHelper for a location whose callback fills mLocation later. getInstance returns null
 * until onCreate has run.
 */
package net.zentero.zentero;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import java.util.Locale;

import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.dao.SearchResult;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.LocationHelper;

public class ZenteroApplication extends Application {

    /**
     * Fallback returned by the preference lookup when no currency is stored; finding it triggers
     * the locale-based choice in onCreate.
     */
    private static final String DEFAULT_СURRENCY = "default";

    /**
     * Assigned only in onCreate, after super.onCreate, so callers that run earlier get null.
     */
    private static ZenteroApplication mInstance;
    /**
     * Filled asynchronously by the LocationHelper callback; stays null until a non-null location
     * arrives.
     */
    private Location mLocation;
    /**
     * Plain fields, not saved to preferences, so both reset to null when the process restarts.
     */
    private SearchResult mResult;
    private FiltersParams mFiltersParams;

    public static synchronized ZenteroApplication getInstance()
    {
        return mInstance;
    }

    public Location getLocation()
    {
        return mLocation;
    }

    public void setLocation(Location location)
    {
        mLocation = location;
    }

    @Override
    public void onCreate()
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String mPrefCurrencyKey = getResources().getString(R.string.pref_key_currency);
        String mCurrency = prefs.getString(mPrefCurrencyKey, DEFAULT_СURRENCY);
        // Runs only while the preference equals the sentinel, so a currency that is already stored
        // is left as it is.
        if (mCurrency.equals(DEFAULT_СURRENCY))
        {
            String currency = Helper.Locale.getLocale();
            String ISOCode = "";
            // getISO3Country throws when the locale has no three-letter country code; the empty
            // fallback fails every country test below, so the result stays usd.
            try {
                ISOCode = Locale.getDefault().getISO3Country();
            } catch (Exception e) {
                ISOCode = "";
            }
            String cur = "usd"; // default currency
            // Language tests come before country tests, so a device with language "ru" and country
            // GBR gets rub, not gbp.
            if (currency.equals("ru")) {
                cur = "rub";
            } else if (currency.equals("uk")) {
                cur = "uah";
            } else if (currency.equals(Helper.Locale.DE)) {
                cur = "eur";
            } else if (ISOCode.equals("GBR")) {
                cur = "gbp";
            } else if (ISOCode.equals("KAZ")) {
                cur = "kzt";
            } else if (ISOCode.equals("LTU")) {
                cur = "ltl";
            } else if (ISOCode.equals("CHN")) {
                cur = "cny";
            } else if (ISOCode.equals("CAN")) {
                cur = "cad";
            } else if (ISOCode.equals("AUS")) {
                cur = "aud";
            } else if (ISOCode.equals("SGP")) {
                cur = "sgd";
            } else if (ISOCode.equals("HKG")) {
                cur = "hkd";
            } else if (ISOCode.equals("NZL")) {
                cur = "nzd";
            } else if (ISOCode.equals("IDN")) {
                cur = "idr";
            } else if (ISOCode.equals("MYS")) {
                cur = "myr";
            }

            // commit writes synchronously, so the chosen code is stored before the rest of
            // onCreate runs.
            prefs.edit().putString(mPrefCurrencyKey, cur).commit();
        }

        super.onCreate();
        mInstance = this;

        // Called for its side effect only; the returned instance is not kept.
        DataHelper.getInstance();

        LocationHelper.getInstance().getLocation(this, new LocationHelper.LocationResultListener() {
            @Override
            public void gotLocation(Location location) {
                // A null result keeps any location already stored rather than clearing it.
                if (location != null)
                    mLocation = location;
            }
        });
    }

    public SearchResult getResult() {
        return mResult;
    }

    public void setResult(SearchResult mResult) {
        this.mResult = mResult;
    }

    public FiltersParams getFiltersParams() {
        return mFiltersParams;
    }

    public void setFiltersParams(FiltersParams mFiltersParams) {
        this.mFiltersParams = mFiltersParams;
    }
}
