package app.search.model;

import json.JsonName;

/**
 * One calendar entry; each field maps to a snake_case JSON key through JsonName.
 */
public class CalendarPrice {

    @JsonName("depart_date")
    public String departDate;

    @JsonName("return_date")
    public String returnDate;

    @JsonName("number_of_changes")
    public int changeCount;

    @JsonName("value")
    public double value;
}
