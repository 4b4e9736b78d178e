/*
 * Airport entry whose fields are all strings, including the time zone and the average_rate and
 * rates values, so any numeric content arrives unparsed.
 */
package net.zentero.zentero.data.api.models.search.result;

import com.google.gson.annotations.SerializedName;

public class ApiAirport {

    @SerializedName ("time_zone")
    public String timezone;

    @SerializedName ("name")
    public String name;

    @SerializedName ("average_rate")
    public String rate;

    @SerializedName ("rates")
    public String rates;

    @SerializedName ("city")
    public String city;

    @SerializedName ("country")
    public String country;
}
