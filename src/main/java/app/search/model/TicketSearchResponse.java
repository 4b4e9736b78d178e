/*
 * Gson target for a ticket search reply: a success flag, the FlightTicket list under "data" and
 * the currency string.
 */
package app.search.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TicketSearchResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<FlightTicket> tickets;

    @SerializedName("currency")
    public String currency;
}
