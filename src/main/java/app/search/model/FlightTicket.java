package app.search.model;

import json.JsonName;

public class FlightTicket {
    @JsonName("destination")
    public String destination;

    @JsonName("origin")
    public String origin;

    @JsonName("origin_airport")
    public String originAirport;

    @JsonName("destination_airport")
    public String destinationAirport;

    /**
     * Boxed Double rather than double, so unlike the other numeric fields it can hold null.
     */
    @JsonName("price")
    public Double price;

    @JsonName("departure_at")
    public String departureTime;

    @JsonName("return_at")
    public String returnTime;

    @JsonName("link")
    public String link;
}
