/*
 * One flight inside a segment. It holds number, aircraft, departure and arrival, dates and times
 * as separate unparsed strings, the operating carrier stored in airline, integer duration and
 * delay, and technical stops.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApiFlight {

    @SerializedName ("number")
    public String number;

    @SerializedName ("aircraft")
    public String aircraft;

    @SerializedName ("departure")
    public String departure;

    @SerializedName ("arrival")
    public String arrival;

    @SerializedName ("departure_time")
    public String departureTime;

    @SerializedName ("departure_date")
    public String departureDate;

    @SerializedName ("arrival_time")
    public String arrivalTime;

    @SerializedName ("arrival_date")
    public String arrivalDate;

    @SerializedName ("operating_carrier")
    public String airline;

    /**
     * Primitive ints, so absent duration or delay keys read as 0.
     */
    @SerializedName ("duration")
    public int duration;

    @SerializedName ("delay")
    public int delay;

    @SerializedName ("technical_stops")
    public List<ApiTechnicalStop> technicalStops;
}
