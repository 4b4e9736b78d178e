/*
 * Filter that, for round-trip searches only, keeps a flight whose return direction departs inside
 * returnDepartureRange; every other trip type passes.
 */
package net.zentero.zentero.models;

import java.util.List;

import flights.FlightLeg;
import flights.Predicate;

public final class ReturnDateFilter extends Predicate {
    public final FlightFilterManager searchState;

    public ReturnDateFilter(FlightFilterManager flightFilterManager) {
        this.searchState = flightFilterManager;
    }

    @Override
    public final boolean matches(Object obj) {
        Flight flight = (Flight) obj;
        FlightFilterManager flightFilterManager = this.searchState;
        if (flightFilterManager.searchParams.tripType == SearchParams.TripType.ROUNDTRIP) {
            try {
                return flightFilterManager.returnDepartureRange.contains(((FlightLeg) ((List) flight.legs.get(1)).get(0)).departureTime.getTime());
            } catch (Exception unused) {
                return true;
            }
        }
        return true;
    }
}
