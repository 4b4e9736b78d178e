/*
 * Airline entry with an int id, a name, and rate, rates and alliance kept as strings, where
 * average_rate maps to rate.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

public class ApiAirline {

    @SerializedName ("id")
    public int id;

    @SerializedName ("name")
    public String name;

    @SerializedName ("average_rate")
    public String rate;

    @SerializedName ("rates")
    public String rates;

    @SerializedName ("alliance_name")
    public String alliance;

}
