package airports;

import flights.Airport;

import net.zentero.zentero.data.api.models.search.result.ApiAirport;

/**
 * Turns an airport of a search answer into the app's Airport.
 */
public final class ListMapper {

    /**
     * A missing info gives an airport with only its code. A rate or rate count that is absent or
     * not a number becomes 0.
     */
    public Airport map(String code, ApiAirport info) {
        Airport airport = new Airport();
        airport.code = code;
        if (info != null) {
            airport.name = info.name;
            airport.city = info.city;
            airport.country = info.country;
            airport.timezone = info.timezone;
            try {
                airport.rate = Float.parseFloat(info.rate);
            } catch (Exception e) {
                airport.rate = 0.0F;
            }
            try {
                airport.rates = Integer.parseInt(info.rates);
            } catch (Exception e) {
                airport.rates = 0;
            }
        }
        return airport;
    }
}
