/*
 * Filter that keeps a flight only if its departure times fall in the ranges held by the shared
 * FlightFilterManager. Multi-city flights are checked direction by direction against
 * multiCityRanges, so that list needs at least as many entries as the flight has directions.
 * One-way and round-trip flights are checked on the outbound departure only; ReturnDateFilter
 * handles the return.
 */
package net.zentero.zentero.models;

import java.util.List;


import flights.FlightLeg;
import flights.Predicate;

public final class FlightDateFilter extends Predicate {
    public final FlightFilterManager searchState;

    public FlightDateFilter(FlightFilterManager flightFilterManager) {
        this.searchState = flightFilterManager;
    }

    @Override
    public final boolean matches(Object obj) {
        Flight flight = (Flight) obj;
        FlightFilterManager flightFilterManager = this.searchState;
        SearchParams.TripType tripType = flightFilterManager.searchParams.tripType;
        if (tripType == SearchParams.TripType.MULTICITY) {
            for (int i = 0; i < flight.legs.size(); i++) {
                List list = (List) flight.legs.get(i);
                if (!flightFilterManager.multiCityRanges.get(i).contains(((FlightLeg) list.get(0)).departureTime.getTime())) {
                    return false;
                }
            }
            return true;
        }
        // Any other trip type, including a null one, passes.
        if (tripType != SearchParams.TripType.ONEWAY && tripType != SearchParams.TripType.ROUNDTRIP) {
            return true;
        }
        return flightFilterManager.departureTimeRange.contains(((FlightLeg) ((List) flight.legs.get(0)).get(0)).departureTime.getTime());
    }
}
