package app.search.model;

import com.google.gson.annotations.SerializedName;

/**
 * One calendar entry; each field maps to a snake_case JSON key through SerializedName.
 */
public class CalendarPrice {

    @SerializedName("depart_date")
    public String departDate;

    @SerializedName("return_date")
    public String returnDate;

    @SerializedName("number_of_changes")
    public int changeCount;

    @SerializedName("value")
    public double value;
}
