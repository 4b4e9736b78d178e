package filters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import flights.Gate;
import flights.SearchRequest;

import net.zentero.zentero.App;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.ResultsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the filter model, on the flights of real searches (the stand-in's KZN-AER and
 * AER-KZN routes, flown daily): FlightFilterManager with its filters and FlightPredicate.
 */
@RunWith(RobolectricTestRunner.class)
public class FilterModelTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    /** A search of these routes, a segment a day from a Monday ahead. */
    private static SearchParams draft(SearchParams.TripType type, String... routes) {
        return TestSupport.draft(type, TestSupport.weekday(Calendar.MONDAY, 0), routes);
    }

    private static FlightFilterManager search(SearchParams.TripType type, String... routes) {
        TestSupport.openResults(draft(type, routes));
        return FlightFilterManager.getInstance();
    }

    /** The airlines of each flight that passes the filters, sorted. */
    private static List<String> kept(FlightFilterManager manager) {
        manager.applyFilters();
        List<String> result = TestSupport.airlines(manager.filteredFlights);
        Collections.sort(result);
        return result;
    }

    /** That day's time in the device's zone, as the search's legs have it. */
    private static long at(Date day, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void theBoundsAreThoseOfTheFlightsFoundAndBothEndsAreKept() {
        FlightFilterManager manager = search(SearchParams.TripType.ROUNDTRIP, "KZN-AER", "AER-KZN");
        List<SearchRequest> segments = manager.searchParams.segments;
        // Dollars, whole: 8500 roubles (Pobeda both ways) to 15700 (Aeroflot both ways) at 90.
        assertEquals(94, manager.priceRange.min);
        assertEquals(174, manager.priceRange.max);
        // Minutes in the air, both ways: 165 + 160 to 95 + 150 + 165.
        assertEquals(325, manager.durationRange.min);
        assertEquals(410, manager.durationRange.max);
        // The change at Sheremetyevo: in at 08:15, on at 10:05.
        assertEquals(0, manager.stopsDurationRange.min);
        assertEquals(110, manager.stopsDurationRange.max);
        assertEquals(at(segments.get(0).departureDate, 6, 40), manager.departureTimeRange.min);
        assertEquals(at(segments.get(0).departureDate, 14, 30), manager.departureTimeRange.max);
        assertEquals(at(segments.get(1).departureDate, 12, 40), manager.returnDepartureRange.min);
        assertEquals(at(segments.get(1).departureDate, 19, 5), manager.returnDepartureRange.max);
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), manager.stopsFilter.items.keySet());
        assertEquals(new HashSet<>(Arrays.asList("Aeroflot", "Pobeda", "S7 Airlines", "Ural Airlines")), manager.airlineFilter.items.keySet());
        assertEquals(new HashSet<>(Arrays.asList("Kazan", "Sochi", "Sheremetyevo")), manager.airportFilter.items.keySet());
        assertEquals(new HashSet<>(Arrays.asList("Airbus A320", "Airbus A321", "Boeing 737-800")), manager.aircraftFilter.items.keySet());
        assertEquals(new HashSet<>(Arrays.asList("SkyTeam", "oneworld")), manager.allianceFilter.items.keySet());
        assertEquals(3, manager.agencyFilter.items.size());
        // Both ends belong to the selection: the dearest 174.44 is kept at 174 and the cheapest at
        // 94, and a departure range shrunk onto one flight's time keeps that flight.
        manager.priceRange.selectedMin = 174;
        assertEquals(Arrays.asList("Aeroflot/Aeroflot"), kept(manager));
        manager.priceRange.reset();
        manager.priceRange.selectedMax = 94;
        assertEquals(Arrays.asList("Pobeda/Pobeda"), kept(manager));
        manager.priceRange.reset();
        manager.returnDepartureRange.selectedMax = manager.returnDepartureRange.min;
        manager.departureTimeRange.selectedMin = at(segments.get(0).departureDate, 9, 15);
        manager.departureTimeRange.selectedMax = manager.departureTimeRange.selectedMin;
        assertEquals(Arrays.asList("Aeroflot/Aeroflot"), kept(manager));
    }

    @Test
    public void laterResultsWidenTheBoundsButKeepWhatWasNarrowed() {
        // The answer comes in two polls a second apart: first Aeroflot's and Skyfare's offers (SU
        // 1262 at 7900 and the change via Sheremetyevo at 7200), then TicketHub's and Avia Centre's
        // (Pobeda at 4300).
        ResultsActivity results = TestSupport.search(draft(SearchParams.TripType.ONEWAY, "KZN-AER"));
        FlightFilterManager manager = FlightFilterManager.getInstance();
        // The results screen shows the first flights once the model has taken them.
        TestSupport.waitFor(() -> results.findResultsFragment() != null);
        assertEquals(2, manager.allFlights.size());
        assertEquals(80, manager.priceRange.min);
        assertEquals(87, manager.priceRange.max);
        manager.priceRange.selectedMax = 85;
        manager.airlineFilter.items.put("Aeroflot", false);
        TestSupport.waitFor(() -> manager.ready);
        assertEquals(47, manager.priceRange.min);
        assertEquals(47, manager.priceRange.selectedMin);
        assertEquals(85, manager.priceRange.selectedMax);
        assertEquals(false, manager.airlineFilter.items.get("Aeroflot"));
        assertEquals(true, manager.airlineFilter.items.get("Pobeda"));
        // TicketHub and Avia Centre came with the second answer, selected.
        assertEquals(4, manager.agencyFilter.selectedCount());
        assertEquals(Arrays.asList("Pobeda", "S7 Airlines+Ural Airlines"), kept(manager));
    }

    @Test
    public void aNewCurrencyConvertsAChosenPriceRangeWithTheFlights() {
        FlightFilterManager manager = search(SearchParams.TripType.ONEWAY, "KZN-AER");
        // Dollars: Pobeda 4300 roubles ($47), the change via Sheremetyevo 7200 ($80), SU 1262 7900 ($87).
        manager.priceRange.selectedMin = 80;
        manager.priceRange.selectedMax = 86;
        assertEquals(Arrays.asList("S7 Airlines+Ural Airlines"), kept(manager));
        // What the settings screen does; euros at 98 roubles: 43.9, 73.5 and 80.6.
        App.settings.setCurrency("eur");
        App.getInstance().reload();
        assertEquals(43, manager.priceRange.min);
        assertEquals(80, manager.priceRange.max);
        assertEquals(73, manager.priceRange.selectedMin);
        assertEquals(79, manager.priceRange.selectedMax);
        assertEquals(Arrays.asList("S7 Airlines+Ural Airlines"), kept(manager));
    }

    /** The agencies of the search by name. */
    private static Gate agency(FlightFilterManager manager, String name) {
        for (Object gate : manager.agencyFilter.items.keySet()) {
            if (((Gate) gate).gateName.equals(name)) {
                return (Gate) gate;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void eachListKeepsAFlightByItsOwnRule() {
        // Aeroflot (SkyTeam, Airbus A320) sold by Aeroflot and Skyfare; Pobeda (no alliance,
        // Boeing 737-800) by Avia Centre; S7 Airlines (oneworld, Airbus A321) to Sheremetyevo and
        // on with Ural Airlines (no alliance, Airbus A320), by Skyfare and TicketHub.
        FlightFilterManager manager = search(SearchParams.TripType.ONEWAY, "KZN-AER");
        List<String> all = Arrays.asList("Aeroflot", "Pobeda", "S7 Airlines+Ural Airlines");
        // Agencies: any offer of a kept agency will do; with none kept, nothing is left out.
        manager.agencyFilter.items.put(agency(manager, "Aeroflot"), false);
        assertEquals(all, kept(manager));
        manager.agencyFilter.items.put(agency(manager, "Skyfare"), false);
        assertEquals(Arrays.asList("Pobeda", "S7 Airlines+Ural Airlines"), kept(manager));
        manager.agencyFilter.items.put(agency(manager, "TicketHub"), false);
        manager.agencyFilter.items.put(agency(manager, "Avia Centre"), false);
        assertEquals(all, kept(manager));
        manager.resetFilters();
        // Airlines and airports: every leg must be kept; with no airline kept, nothing is left out.
        manager.airlineFilter.items.put("Ural Airlines", false);
        assertEquals(Arrays.asList("Aeroflot", "Pobeda"), kept(manager));
        manager.airlineFilter.items.put("Aeroflot", false);
        manager.airlineFilter.items.put("Pobeda", false);
        manager.airlineFilter.items.put("S7 Airlines", false);
        assertEquals(all, kept(manager));
        manager.resetFilters();
        manager.airportFilter.items.put("Sheremetyevo", false);
        assertEquals(Arrays.asList("Aeroflot", "Pobeda"), kept(manager));
        manager.resetFilters();
        // Aircraft and alliances: one leg is enough; a leg of no alliance always is.
        manager.aircraftFilter.items.put("Airbus A320", false);
        assertEquals(Arrays.asList("Pobeda", "S7 Airlines+Ural Airlines"), kept(manager));
        manager.resetFilters();
        manager.allianceFilter.items.put("oneworld", false);
        manager.allianceFilter.items.put("SkyTeam", false);
        assertEquals(Arrays.asList("Pobeda", "S7 Airlines+Ural Airlines"), kept(manager));
        manager.resetFilters();
        manager.stopsFilter.items.put(0, false);
        assertEquals(Arrays.asList("S7 Airlines+Ural Airlines"), kept(manager));
        manager.resetFilters();
        // Single airline only: trips of one airline, and of a kept one.
        manager.dirty = true;
        assertEquals(Arrays.asList("Aeroflot", "Pobeda"), kept(manager));
        manager.airlineFilter.items.put("Pobeda", false);
        assertEquals(Arrays.asList("Aeroflot"), kept(manager));
    }

    @Test
    public void onlyWithBaggageKeepsFaresWithBaggageOrSellingIt() {
        FlightFilterManager manager = search(SearchParams.TripType.ROUNDTRIP, "KZN-AER", "AER-KZN");
        manager.baggageFilter.enabled = true;
        List<String> kept = kept(manager);
        assertTrue(kept.containsAll(Arrays.asList("Aeroflot/Aeroflot", "S7 Airlines+Ural Airlines/Aeroflot")));
        // Pobeda both ways is sold without baggage only.
        assertFalse(kept.contains("Pobeda/Pobeda"));
        TestSupport.resetApp();
        // Moscow to Saint Petersburg, Pobeda's fares have none, but Skyfare sells it on.
        manager = search(SearchParams.TripType.ONEWAY, "MOW-LED");
        manager.baggageFilter.enabled = true;
        assertEquals(Arrays.asList("Aeroflot", "Pobeda", "S7 Airlines"), kept(manager));
    }

    @Test
    public void filtersCombineAndResetLiftsThemAll() {
        FlightFilterManager manager = search(SearchParams.TripType.ONEWAY, "KZN-AER");
        // Up to $80 keeps Pobeda and the change; direct keeps Aeroflot and Pobeda.
        manager.priceRange.selectedMax = 80;
        manager.stopsFilter.items.put(1, false);
        assertEquals(Arrays.asList("Pobeda"), kept(manager));
        manager.agencyFilter.items.put(agency(manager, "Avia Centre"), false);
        manager.dirty = true;
        manager.sortMode = 1;
        assertEquals(Collections.emptyList(), kept(manager));
        manager.resetFilters();
        assertEquals(Arrays.asList("Aeroflot", "Pobeda", "S7 Airlines+Ural Airlines"), kept(manager));
        assertFalse(manager.dirty);
        // The sort order is no filter.
        assertEquals(1, manager.sortMode);
    }

    @Test
    public void restoringGivesBackEverySavedFilter() {
        FlightFilterManager manager = search(SearchParams.TripType.ROUNDTRIP, "KZN-AER", "AER-KZN");
        manager.stopsFilter.items.put(1, false);
        manager.saveFilterState();
        manager.priceRange.selectedMax = 100;
        manager.departureTimeRange.selectedMin = manager.departureTimeRange.max;
        manager.returnDepartureRange.selectedMin = manager.returnDepartureRange.max;
        manager.durationRange.selectedMax = manager.durationRange.min;
        manager.stopsDurationRange.selectedMin = 1;
        manager.stopsFilter.items.put(1, true);
        manager.stopsFilter.items.put(0, false);
        manager.airlineFilter.items.put("Aeroflot", false);
        manager.airportFilter.items.put("Kazan", false);
        manager.aircraftFilter.items.put("Airbus A320", false);
        manager.agencyFilter.items.put(agency(manager, "Skyfare"), false);
        manager.allianceFilter.items.put("SkyTeam", false);
        manager.baggageFilter.enabled = true;
        manager.dirty = true;
        manager.sortMode = 2;
        manager.restoreFilterState();
        assertEquals(Arrays.asList("Aeroflot/Aeroflot", "Aeroflot/Pobeda", "Pobeda/Pobeda"), kept(manager));
        assertEquals(174, manager.priceRange.selectedMax);
        assertFalse(manager.departureTimeRange.isActive() || manager.returnDepartureRange.isActive()
                || manager.durationRange.isActive() || manager.stopsDurationRange.isActive());
        assertTrue(manager.airlineFilter.isAllSelected() && manager.airportFilter.isAllSelected()
                && manager.aircraftFilter.isAllSelected() && manager.agencyFilter.isAllSelected()
                && manager.allianceFilter.isAllSelected());
        assertFalse(manager.baggageFilter.enabled || manager.dirty);
        assertEquals(0, manager.sortMode);
    }
}
