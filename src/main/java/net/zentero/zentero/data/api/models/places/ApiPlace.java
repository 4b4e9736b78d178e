/*
 * Place record bound to the JSON keys named in its SerializedName annotations, with every value
 * kept as a string apart from the index list.
 */
package net.zentero.zentero.data.api.models.places;

import a3.SerializedName;

import java.util.List;

public class ApiPlace {

    @SerializedName ("name")
    public String name;

    @SerializedName ("code")
    public String code;

    @SerializedName ("airport_name")
    public String airportName;

    @SerializedName ("state_code")
    public String stateCode;

    @SerializedName ("city_name")
    public String cityName;

    @SerializedName ("country_name")
    public String countryName;

    @SerializedName ("main_airport_name")
    public String mainAirportName;

    /**
     * The JSON key is type, which is held on the Java side as placeType.
     */
    @SerializedName ("type")
    public String placeType;

    /**
     * Read as a list of strings taken from the index_strings key.
     */
    @SerializedName ("index_strings")
    public List<String> indexStrings;
}
