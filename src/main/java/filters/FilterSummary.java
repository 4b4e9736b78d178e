/*
 * Scans the flights once in the constructor and fills public fields for the filter screen. These
 * are the price, getStops() and duration bounds, the return-departure bounds, the stop counts per
 * direction and the sets of airports, airlines, alliances, aircraft codes and agencies. The list
 * itself is kept so departureRangeStart and departureRangeEnd can scan it again for any direction,
 * reading it as it is at call time.
 */
package filters;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import flights.FlightLeg;
import flights.FlightSegment;
import flights.Gate;

import net.zentero.zentero.models.Flight;

/**
 * The bounds and values of a list of flights that the filters offer: each is measured the way
 * FlightPredicate tests it. With no flights every bound is 0 and every set empty.
 */
public final class FilterSummary {
    private final List flights;
    public int priceMin;
    public int priceMax;
    public final HashSet<Integer> stopsSet = new HashSet<>();
    /**
     * These stay 0 when no flight has a second direction.
     */
    public long returnDepartureMin;
    public long returnDepartureMax;
    /**
     * Hold the range of the values getStops() returns; stop counts per direction go into stopsSet
     * instead.
     */
    public int stopsDurationMin;
    public int stopsDurationMax;
    public int durationMin;
    public int durationMax;
    public final HashSet<String> airports = new HashSet<>();
    public final HashSet<String> airlines = new HashSet<>();
    public final HashSet<String> aircraft = new HashSet<>();
    public final HashSet<Gate> agencies = new HashSet<>();
    public final HashSet<String> alliances = new HashSet<>();

    public FilterSummary(List flights) {
        this.flights = flights;
        // These flags make the first value seen set both ends, so a single flight gives a min
        // equal to its max.
        boolean first = true;
        boolean firstReturn = true;
        Iterator it = flights.iterator();
        while (it.hasNext()) {
            // Each element is cast to Flight. The int cast of the cheapest price below drops the
            // fraction, so 149.9 becomes 149.
            Flight flight = (Flight) it.next();
            // Prices are compared as whole numbers, as the price predicate does.
            int price = (int) flight.getCheapestOption().price;
            int layover = flight.getStops();
            int duration = flight.getDuration();
            if (first) {
                priceMin = priceMax = price;
                stopsDurationMin = stopsDurationMax = layover;
                durationMin = durationMax = duration;
                first = false;
            } else {
                priceMin = Math.min(priceMin, price);
                priceMax = Math.max(priceMax, price);
                stopsDurationMin = Math.min(stopsDurationMin, layover);
                stopsDurationMax = Math.max(stopsDurationMax, layover);
                durationMin = Math.min(durationMin, duration);
                durationMax = Math.max(durationMax, duration);
            }
            // Only flights with a second direction count; legs.get(1).get(0) is the first leg of
            // that direction.
            if (flight.legs.size() > 1) {
                long returnTime = ((FlightLeg) ((List) flight.legs.get(1)).get(0)).departureTime.getTime();
                if (firstReturn) {
                    returnDepartureMin = returnDepartureMax = returnTime;
                    firstReturn = false;
                } else {
                    returnDepartureMin = Math.min(returnDepartureMin, returnTime);
                    returnDepartureMax = Math.max(returnDepartureMax, returnTime);
                }
            }
            Iterator directions = flight.legs.iterator();
            while (directions.hasNext()) {
                List legs = (List) directions.next();
                // A direction of 3 legs has 2 stops, so 2 is added; a direct direction adds 0.
                stopsSet.add(legs.size() - 1);
                Iterator legIt = legs.iterator();
                while (legIt.hasNext()) {
                    FlightLeg leg = (FlightLeg) legIt.next();
                    airports.add(leg.departureAirport.name);
                    airports.add(leg.arrivalAirport.name);
                    airlines.add(leg.airline.name);
                    // A null alliance, and below a null operatingCarrierCode, is skipped rather
                    // than stored in the set.
                    if (leg.airline.alliance != null) {
                        alliances.add(leg.airline.alliance);
                    }
                    if (leg.operatingCarrierCode != null) {
                        aircraft.add(leg.operatingCarrierCode);
                    }
                }
            }
            // Every offer's gate is added, and the HashSet keeps one entry per Gate as its equals
            // and hashCode decide.
            Iterator options = flight.options.iterator();
            while (options.hasNext()) {
                agencies.add(((FlightSegment) options.next()).gate);
            }
        }
    }

    /**
     * Earliest first departure of the direction at index segment among the flights that have it;
     * -1 means the first direction.
     */
    public final long departureRangeStart(int segment) {
        return departureBound(segment, true);
    }

    /**
     * Latest first departure of the direction at index segment; -1 means the first direction.
     */
    public final long departureRangeEnd(int segment) {
        return departureBound(segment, false);
    }

    private long departureBound(int segment, boolean start) {
        // Turns -1, or any negative, into 0, the first direction.
        int index = Math.max(segment, 0);
        long bound = 0L;
        boolean found = false;
        Iterator it = flights.iterator();
        while (it.hasNext()) {
            Flight flight = (Flight) it.next();
            // Flights without that direction are skipped; if no flight has it, the result stays 0.
            if (flight.legs.size() > index) {
                long time = ((FlightLeg) ((List) flight.legs.get(index)).get(0)).departureTime.getTime();
                if (!found) {
                    bound = time;
                    found = true;
                } else {
                    // Departures at 10:00 and 08:00 give 08:00 for the start bound and 10:00 for
                    // the end bound.
                    bound = start ? Math.min(bound, time) : Math.max(bound, time);
                }
            }
        }
        return bound;
    }
}
