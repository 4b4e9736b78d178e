/*
 * Decides whether a Flight passes one search filter. matches picks a check by predicateType, and
 * each check reads the matching sub-filter of the shared FlightFilterManager. The default branch
 * ANDs the predicates in the array and returns true for an empty array. Some checks pass when any
 * leg or option matches and others need every leg to match. A flight with no legs fails the
 * alliance, aircraft and single-airline checks but passes the stops and airport checks.
 */
package flights;

import baggage.Baggage;

import filters.BaggageFilter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;

/**
 * Holds one of several flight filters, chosen by predicateType. For types 0 to 9, target is a
 * FlightFilterManager. For any other type, target is a Predicate array.
 */
public final class FlightPredicate extends Predicate {
    public final int predicateType;
    public final Object target;

    /**
     * matches casts target without checking, so a target of the wrong type for predicateType
     * throws ClassCastException on the first call.
     */
    public FlightPredicate(Object target, int predicateType) {
        super();
        this.predicateType = predicateType;
        this.target = target;
    }

    @Override
    public final boolean matches(Object obj) {
        switch (predicateType) {
            case 0:
                return matchesGateFilter((Flight) obj);
            case 1:
                return matchesAllianceFilter((Flight) obj);
            case 2:
                return matchesBaggageFilter((Flight) obj);
            case 3:
                return matchesPriceRange((Flight) obj);
            case 4:
                return matchesStopsFilter((Flight) obj);
            case 5:
                return matchesDurationByStopsRange((Flight) obj);
            case 6:
                return matchesDurationRange((Flight) obj);
            case 7:
                return matchesAirportFilter((Flight) obj);
            case 8:
                return matchesAirlineFilter((Flight) obj);
            case 9:
                return matchesAircraftFilter((Flight) obj);
            default:
                // target holds the predicates that must all match
                for (Predicate predicate : (Predicate[]) this.target) {
                    if (!predicate.matches(obj)) {
                        return false;
                    }
                }
                return true;
        }
    }

    /**
     * Passes every flight when no agency value is true, including when the map is empty. At the
     * first true value, the flight passes only if some option's gate is selected. For example,
     * values {false, true} with option gates g1 and g2, where only g2 is selected, returns true.
     */
    private boolean matchesGateFilter(Flight flight) {
        Iterator it = ((FlightFilterManager) this.target).agencyFilter.items.values().iterator();
        while (true) {
            if (!it.hasNext()) {
                return true;
            }
            if (((Boolean) it.next()).booleanValue()) {
                ArrayList options = flight.options;
                int size = options.size();
                for (int i = 0; i < size; i++) {
                    if (((FlightFilterManager) this.target).agencyFilter.isSelected(((FlightSegment) options.get(i)).gate)) {
                        return true;
                    }
                }
                return false;
            }
        }
    }

    /**
     * Passes when any leg in any leg list has an airline whose alliance is selected. Unlike the
     * gate check, an empty selection makes every flight fail here.
     */
    private boolean matchesAllianceFilter(Flight flight) {
        ArrayList arrayList = flight.legs;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Iterator it = ((List) arrayList.get(i)).iterator();
            while (it.hasNext()) {
                if (((FlightFilterManager) this.target).allianceFilter.isSelected(((FlightLeg) it.next()).airline.alliance)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isBaggagePresent(Baggage baggage) {
        return baggage != null && (
                baggage.info == BaggageInfo.WITH_WEIGHT
                        || baggage.info == BaggageInfo.WITHOUT_WEIGHT
                        || baggage.info == BaggageInfo.WEIGHT_ONLY);
    }

    /**
     * Checks in order the previous segment, this segment, the next segment, then each connection.
     * Any one with baggage present is enough.
     */
    private boolean matchesSegmentBaggage(FlightSegment segment) {
        if (segment == null) {
            return false;
        }
        if (segment.previousSegment != null && isBaggagePresent(segment.previousSegment.baggage)) {
            return true;
        }
        if (isBaggagePresent(segment.baggage)) {
            return true;
        }
        if (segment.nextSegment != null && isBaggagePresent(segment.nextSegment.baggage)) {
            return true;
        }
        if (segment.connections != null && !segment.connections.isEmpty()) {
            ArrayList arrayList = segment.connections;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                if (isBaggagePresent(((FlightSegment) arrayList.get(i)).baggage)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A missing or disabled baggage filter passes every flight. An enabled one passes only flights
     * whose options include a segment with baggage, so a flight with no options fails.
     */
    private boolean matchesBaggageFilter(Flight flight) {
        BaggageFilter baggageFilter = ((FlightFilterManager) this.target).baggageFilter;
        if (baggageFilter != null && baggageFilter.enabled) {
            if (flight.options != null && !flight.options.isEmpty()) {
                ArrayList arrayList = flight.options;
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    FlightSegment flightSegment = (FlightSegment) arrayList.get(i);
                    if (flightSegment != null && matchesSegmentBaggage(flightSegment)) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
        return true;
    }

    private boolean matchesPriceRange(Flight flight) {
        // The cast truncates the cheapest price toward zero, so 199.99 is tested as 199.
        return ((FlightFilterManager) this.target).priceRange.contains((int) flight.getCheapestOption().price);
    }

    private boolean matchesStopsFilter(Flight flight) {
        ArrayList arrayList = flight.legs;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            // Each leg list counts as its size minus one stops, so three legs is two stops, and
            // every list must be accepted.
            if (!((FlightFilterManager) this.target).stopsFilter.accepts(((List) arrayList.get(i)).size() - 1)) {
                return false;
            }
        }
        return true;
    }

    private boolean matchesDurationByStopsRange(Flight flight) {
        // The value checked against stopsDurationRange is the flight's getStops() result.
        return ((FlightFilterManager) this.target).stopsDurationRange.contains(flight.getStops());
    }

    private boolean matchesDurationRange(Flight flight) {
        return ((FlightFilterManager) this.target).durationRange.contains(flight.getDuration());
    }

    /**
     * Every leg's departure and arrival airport names must both be selected; one unselected
     * airport fails the flight.
     */
    private boolean matchesAirportFilter(Flight flight) {
        ArrayList arrayList = flight.legs;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Iterator it = ((List) arrayList.get(i)).iterator();
            while (it.hasNext()) {
                FlightLeg flightLeg = (FlightLeg) it.next();
                if (!((FlightFilterManager) this.target).airportFilter.isSelected(flightLeg.departureAirport.name) || !((FlightFilterManager) this.target).airportFilter.isSelected(flightLeg.arrivalAirport.name)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * First notes whether any airline in the filter is enabled. When the manager is not dirty, no
     * enabled airline passes every flight; otherwise every leg's airline must be selected. When
     * dirty, all legs must share one airline name, and that name must be selected if any airline
     * is enabled. For example, legs flown by A and B fail when dirty even if both are selected,
     * and a flight with no legs fails.
     */
    private boolean matchesAirlineFilter(Flight flight) {
        Iterator it = ((FlightFilterManager) this.target).airlineFilter.items.values().iterator();
        boolean anyEnabled = false;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            if (((Boolean) it.next()).booleanValue()) {
                anyEnabled = true;
                break;
            }
        }
        if (!((FlightFilterManager) this.target).dirty) {
            if (!anyEnabled) {
                return true;
            }
            ArrayList arrayList = flight.legs;
            int size = arrayList.size();
            for (int i = 0; i < size; i++) {
                Iterator legIterator = ((List) arrayList.get(i)).iterator();
                while (legIterator.hasNext()) {
                    if (!((FlightFilterManager) this.target).airlineFilter.isSelected(((FlightLeg) legIterator.next()).airline.name)) {
                        return false;
                    }
                }
            }
            return true;
        }
        ArrayList legs = flight.legs;
        int size = legs.size();
        String airlineName = null;
        for (int i = 0; i < size; i++) {
            Iterator legIterator = ((List) legs.get(i)).iterator();
            while (legIterator.hasNext()) {
                FlightLeg flightLeg = (FlightLeg) legIterator.next();
                if (airlineName == null) {
                    airlineName = flightLeg.airline.name;
                } else if (!airlineName.equals(flightLeg.airline.name)) {
                    return false;
                }
            }
        }
        if (airlineName == null) {
            return false;
        }
        if (anyEnabled) {
            return ((FlightFilterManager) this.target).airlineFilter.isSelected(airlineName);
        }
        return true;
    }

    /**
     * Passes when any leg's operatingCarrierCode is selected in the aircraft filter; no legs means
     * failure.
     */
    private boolean matchesAircraftFilter(Flight flight) {
        ArrayList arrayList = flight.legs;
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Iterator it = ((List) arrayList.get(i)).iterator();
            while (it.hasNext()) {
                if (((FlightFilterManager) this.target).aircraftFilter.isSelected(((FlightLeg) it.next()).operatingCarrierCode)) {
                    return true;
                }
            }
        }
        return false;
    }
}
