/*
 * Orders City items for CityActivity's list. When the search query is non-empty, a city whose IATA
 * code equals the query sorts first. Among cities with equal full names, the one without a country
 * sorts ahead. Every other pair compares as 0, and any exception while comparing also yields 0.
 */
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
        City first = (City) lhs;
        City second = (City) rhs;
        try {
            CityActivity activity = this.activity;
            if (!TextUtils.isEmpty(activity.searchBarController.query)) {
                // Compares against the query upper-cased in Locale.US, so a query "abc" matches an
                // iata of exactly "ABC".
                if (first.iata.equals(activity.searchBarController.query.toUpperCase(Locale.US))) {
                    return -1;
                }
                // Reached only when first is not an exact match, so when both codes match, first
                // still wins with -1.
                if (second.iata.equals(activity.searchBarController.query.toUpperCase(Locale.US))) {
                    return 1;
                }
            }
            // For equal full names, the whole city (no airport name) sorts before its airports.
            if (first.fullName.equals(second.fullName)) {
                if (first.isCountryMissing() && !second.isCountryMissing()) {
                    return -1;
                }
                // Gives 0 when both or neither lack a country, and 1 when only second lacks one.
                return (first.isCountryMissing() || !second.isCountryMissing()) ? 0 : 1;
            }
            return 0;
        } catch (Exception ignore) {
            return 0;
        }
    }
}
