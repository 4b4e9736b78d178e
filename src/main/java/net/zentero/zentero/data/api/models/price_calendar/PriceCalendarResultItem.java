/*
 * One calendar entry, where the JSON value key fills price, depart_date fills date, and both dates
 * stay raw strings.
 */
package net.zentero.zentero.data.api.models.price_calendar;

import a3.SerializedName;

public class PriceCalendarResultItem {
    @SerializedName ("value")
    public double price;

    @SerializedName ("depart_date")
    public String date;

    @SerializedName ("return_date")
    public String returnDate;

    @SerializedName ("number_of_changes")
    public int numberOfChanges;
}
