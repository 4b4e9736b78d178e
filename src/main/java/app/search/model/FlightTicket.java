/*
 * Gson target for one ticket in a search reply, each field keyed by its snake_case JSON name.
 * price is a boxed Double, so it stays null when the JSON leaves it out or sends null.
 */
package app.search.model;

import com.google.gson.annotations.SerializedName;

public class FlightTicket {
    @SerializedName("destination")
    public String destination;

    @SerializedName("origin")
    public String origin;

    @SerializedName("origin_airport")
    public String originAirport;

    @SerializedName("destination_airport")
    public String destinationAirport;

    @SerializedName("price")
    public Double price;

    @SerializedName("departure_at")
    public String departureTime;

    @SerializedName("return_at")
    public String returnTime;

    @SerializedName("link")
    public String link;
}
