/*
 * Single priced route for a date, with origin and destination values, departure and return times
 * as unparsed strings, and a link.
 */
package net.zentero.zentero.data.api.models.price_calendar;

import a3.SerializedName;

public class PriceForDateItem {

    @SerializedName("destination")
    public String destination;

    @SerializedName("destination_airport")
    public String destinationAirport;

    @SerializedName("origin")
    public String origin;

    @SerializedName("origin_airport")
    public String originAirport;

    /**
     * Boxed Double, so a missing price stays null rather than 0.0.
     */
    @SerializedName("price")
    public Double price;

    @SerializedName("return_at")
    public String returnAt;

    @SerializedName("departure_at")
    public String departureAt;

    @SerializedName("link")
    public String link;
}
