/*
 * Holds one airport or city record as Gson maps it from JSON. Each public field is bound to the
 * snake_case key named in its SerializedName annotation, and the class has no logic of its own.
 */
package app.airport;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AirportEntry {

    @SerializedName("code")
    public String code;

    @SerializedName("name")
    public String name;

    /**
     * Filled from a JSON array of strings; Gson leaves it null when the key is absent.
     */
    @SerializedName("index_strings")
    public List<String> indexStrings;

    @SerializedName("airport_name")
    public String airportName;

    @SerializedName("type")
    public String type;

    @SerializedName("main_airport_name")
    public String mainAirportName;

    @SerializedName("city_name")
    public String cityName;

    @SerializedName("country_name")
    public String countryName;

    @SerializedName("state_code")
    public String stateCode;
}
