package app.pricing;

import android.util.Pair;

import flights.SearchRequest;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

/**
 * The route of the current search, as the price calendars ask for it.
 */
public final class SearchRoute {

    private SearchRoute() {
    }

    /**
     * The IATA codes of the first leg's origin and destination, or null while the search has no
     * first leg with both cities.
     */
    public static Pair<String, String> currentRoute() {
        SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
        if (searchParams == null || searchParams.segments.isEmpty()) {
            return null;
        }
        SearchRequest segment = searchParams.segments.get(0);
        if (segment == null || segment.origin == null || segment.destination == null) {
            return null;
        }
        return new Pair<>(segment.origin.iata, segment.destination.iata);
    }
}
