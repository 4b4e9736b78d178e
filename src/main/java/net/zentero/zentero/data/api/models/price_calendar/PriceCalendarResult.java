/*
 * Wraps a success flag and the list of calendar items read from the data key.
 */
package net.zentero.zentero.data.api.models.price_calendar;

import a3.SerializedName;

import java.util.List;

public class PriceCalendarResult {

    @SerializedName ("success")
    public boolean success;

    @SerializedName ("data")
    public List<PriceCalendarResultItem> items;
}
