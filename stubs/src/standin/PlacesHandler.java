/*
 * Stand-in for the places server (places.cyvatix.com), data in stubs/data/places.json.
 * GET places?term=<query>&locale=<lang>: the cities and airports whose code, name, airport name or
 * search strings contain the term, best matches first. GET places/nearest?locale=<lang>: the airports within radius_km
 * of where the server locates the client (the data's "client", or the system property
 * standin.location "lat,lon" when set), nearest first. Names are given in the locale, English
 * where the data has none in it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PlacesHandler implements HttpHandler {
    private final Data data;

    public PlacesHandler() throws IOException {
        data = StandInServer.GSON.fromJson(StandInServer.data("places.json"), Data.class);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String locale = query.getOrDefault("locale", "en");
        List<Map<String, Object>> answer = new ArrayList<>();
        if (exchange.getRequestURI().getPath().endsWith("/nearest")) {
            double[] client = clientLocation();
            List<Place> near = new ArrayList<>();
            for (Place place : data.places) {
                if (place.type.equals("airport") && place.distanceKm(client[0], client[1]) <= data.radius_km) {
                    near.add(place);
                }
            }
            near.sort(Comparator.comparingDouble(place -> place.distanceKm(client[0], client[1])));
            for (Place place : near) {
                answer.add(entry(place, locale));
            }
        } else {
            String term = query.getOrDefault("term", "").toLowerCase(Locale.ROOT);
            List<Place> found = new ArrayList<>();
            for (Place place : data.places) {
                if (!term.isEmpty() && place.matches(term, locale)) {
                    found.add(place);
                }
            }
            // Best first: the code itself, then names that start with the term, then the rest.
            found.sort(Comparator.comparingInt(place -> place.rank(term, locale)));
            for (Place place : found) {
                answer.add(entry(place, locale));
            }
        }
        StandInServer.respond(exchange, 200, answer);
    }

    private double[] clientLocation() {
        String set = System.getProperty("standin.location");
        if (set != null) {
            String[] parts = set.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        return new double[]{data.client.lat, data.client.lon};
    }

    /**
     * One place as the server answers it: code, "City, Country" name, search strings, airport
     * name (none for a whole city), type, the city's main airport, city, country and state.
     */
    private Map<String, Object> entry(Place place, String locale) {
        String name = Place.in(place.name, locale);
        Map<String, Object> entry = new LinkedHashMap<>();
        entry.put("code", place.code);
        entry.put("name", name);
        entry.put("index_strings", place.index_strings);
        entry.put("airport_name", Place.in(place.airport_name, locale));
        entry.put("type", place.type);
        entry.put("main_airport_name", place.type.equals("city") ? mainAirportName(place.code, locale) : null);
        entry.put("city_name", name.substring(0, name.indexOf(", ")));
        entry.put("country_name", name.substring(name.indexOf(", ") + 2));
        entry.put("state_code", place.state_code);
        return entry;
    }

    private String mainAirportName(String cityCode, String locale) {
        for (Place place : data.places) {
            if (cityCode.equals(place.city_code)) {
                return Place.in(place.airport_name, locale);
            }
        }
        return null;
    }

    static final class Data {
        Point client;
        double radius_km;
        List<Place> places;
    }

    static final class Point {
        double lat;
        double lon;
    }

    static final class Place {
        String code;
        String type;
        String city_code;
        String state_code;
        double lat;
        double lon;
        List<String> index_strings;
        Map<String, String> name;
        Map<String, String> airport_name;

        static String in(Map<String, String> names, String locale) {
            return names == null ? null : names.getOrDefault(locale, names.get("en"));
        }

        boolean matches(String term, String locale) {
            if (code.toLowerCase(Locale.ROOT).contains(term) || contains(in(name, locale), term)
                    || contains(in(airport_name, locale), term)) {
                return true;
            }
            for (String index : index_strings) {
                if (index.contains(term)) {
                    return true;
                }
            }
            return false;
        }

        int rank(String term, String locale) {
            if (code.toLowerCase(Locale.ROOT).equals(term)) {
                return 0;
            }
            return in(name, locale).toLowerCase(Locale.ROOT).startsWith(term) ? 1 : 2;
        }

        private static boolean contains(String text, String term) {
            return text != null && text.toLowerCase(Locale.ROOT).contains(term);
        }

        /**
         * Great-circle distance (haversine, earth radius 6371 km).
         */
        double distanceKm(double fromLat, double fromLon) {
            double dLat = Math.toRadians(lat - fromLat);
            double dLon = Math.toRadians(lon - fromLon);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(fromLat))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }
}
