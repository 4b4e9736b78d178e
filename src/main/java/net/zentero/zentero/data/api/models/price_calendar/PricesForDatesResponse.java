/*
 * Envelope holding a success flag, a currency string and the PriceForDateItem list read from the
 * data key.
 */
package net.zentero.zentero.data.api.models.price_calendar;

import a3.SerializedName;

import java.util.List;

public class PricesForDatesResponse {

    @SerializedName("success")
    public boolean success;

    @SerializedName("currency")
    public String currency;

    @SerializedName("data")
    public List<PriceForDateItem> data;
}
