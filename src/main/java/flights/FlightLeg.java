/*
 * One flown leg of a route. FlightPredicate reads its airline, its airports and
 * operatingCarrierCode when filtering.
 */
package flights;

import java.util.Date;

public final class FlightLeg {
    public Date departureTime;
    public Date arrivalTime;
    public int durationMinutes;
    public int layoverMinutes;
    public String flightNumber;
    public String operatingCarrierCode;

    public Airport departureAirport;

    public Airport arrivalAirport;

    public Airline airline;

}
