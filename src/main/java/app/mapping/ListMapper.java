package app.mapping;

import java.util.ArrayList;
import java.util.List;

import app.airport.AirportEntry;

import net.zentero.zentero.models.City;

/**
 * Turns the places server's entries into cities: code, "City, Country" name and airport name, the
 * same fields the city_<language> table keeps.
 */
public final class ListMapper {

    public static List<City> toCities(List<AirportEntry> entries) {
        ArrayList<City> cities = new ArrayList<>();
        for (AirportEntry entry : entries) {
            City city = new City();
            city.iata = entry.code;
            city.fullName = entry.name;
            city.extraInfo = entry.airportName;
            cities.add(city);
        }
        return cities;
    }
}
