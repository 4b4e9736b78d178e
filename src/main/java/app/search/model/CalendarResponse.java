package app.search.model;

import java.util.List;

import json.JsonName;

/**
 * Deserialized calendar reply; the price list is read from the "data" key.
 */
public class CalendarResponse {

    @JsonName("success")
    public boolean success;

    @JsonName("data")
    public List<CalendarPrice> prices;
}
