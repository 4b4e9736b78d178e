package app.airport;

import java.util.List;

import app.json.JsonName;

public class AirportEntry {

    @JsonName("code")
    public String code;

    @JsonName("name")
    public String name;

    @JsonName("index_strings")
    public List<String> indexStrings;

    @JsonName("airport_name")
    public String airportName;

    @JsonName("type")
    public String type;

    @JsonName("main_airport_name")
    public String mainAirportName;

    @JsonName("city_name")
    public String cityName;

    @JsonName("country_name")
    public String countryName;

    @JsonName("state_code")
    public String stateCode;
}
