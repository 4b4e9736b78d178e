/*
 * Gson target for a calendar reply: a success flag and the list of CalendarPrice entries under
 * "data".
 */
package app.search.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CalendarResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("data")
    public List<CalendarPrice> prices;
}
