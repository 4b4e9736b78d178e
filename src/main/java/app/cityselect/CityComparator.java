package app.cityselect;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.Locale;

import net.zentero.zentero.models.City;
import net.zentero.zentero.ui.start.CityActivity;

public final class CityComparator implements Comparator {
    public final CityActivity activity;

    public CityComparator(CityActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        City city1 = (City) lhs;
        City city2 = (City) rhs;
        try {
            CityActivity activity = this.activity;
            // An exact IATA match for the query, compared in upper case, sorts first.
            if (!TextUtils.isEmpty(activity.binding2.query)) {
                if (city1.iata.equals(activity.binding2.query.toUpperCase(Locale.US))) {
                    return -1;
                }
                if (city2.iata.equals(activity.binding2.query.toUpperCase(Locale.US))) {
                    return 1;
                }
            }
            // For equal full names, the whole city (no airport name) sorts before its airports.
            if (city1.fullName.equals(city2.fullName)) {
                if (city1.isCountryMissing() && !city2.isCountryMissing()) {
                    return -1;
                }
                return (city1.isCountryMissing() || !city2.isCountryMissing()) ? 0 : 1;
            }
            // All other pairs compare equal, and any exception also gives 0.
            return 0;
        } catch (Exception ignore) {
            return 0;
        }
    }
}
