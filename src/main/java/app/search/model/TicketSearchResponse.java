package app.search.model;

import java.util.List;

import json.JsonName;

/**
 * Search reply; tickets come from "data", and one currency applies to the whole list.
 */
public class TicketSearchResponse {

    @JsonName("success")
    public boolean success;

    @JsonName("data")
    public List<FlightTicket> tickets;

    @JsonName("currency")
    public String currency;
}
