/*
 * Stands in for the price-calendar server: the cheapest tickets of a route per departure day of a
 * month (GET v2/prices/month-matrix), per departure and return day around two dates
 * (GET v2/prices/week-matrix, departure and return each +-3 days) and the tickets leaving on one
 * day with their return dates (GET v3/prices_for_dates, returns up to 30 days later). Prices come
 * from the routes of stubs/data/routes.json (either direction; an unknown route has no tickets):
 * each flight's base price in roubles times the weekday and month factors of the day, a round
 * trip being the sum of its two legs, converted with stubs/data/rates.json into the requested
 * currency. Days before today have no tickets; direct=true keeps the flights without changes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PriceCalendarHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        if (!query.containsKey("token")) {
            StandInServer.respond(exchange, 401, Map.of("success", false, "error", "token required"));
            return;
        }
        String path = exchange.getRequestURI().getPath();
        JsonObject data = JsonParser.parseString(StandInServer.data("routes.json")).getAsJsonObject();
        JsonArray flights = flights(data, query.get("origin"), query.get("destination"));
        String currency = query.getOrDefault("currency", "rub").toLowerCase();
        double rate = RatesHandler.rates().getOrDefault(currency, 1.0);
        LocalDate today = LocalDate.now();
        List<Map<String, Object>> result = new ArrayList<>();
        try {
            if (path.endsWith("month-matrix")) {
                LocalDate month = LocalDate.parse(query.get("month")).withDayOfMonth(1);
                for (LocalDate day = month; day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
                    for (JsonElement flight : flights) {
                        if (!day.isBefore(today)) {
                            result.add(matrixItem(day, null, price(data, flight, day) / rate, flight));
                        }
                    }
                }
            } else if (path.endsWith("week-matrix")) {
                LocalDate depart = LocalDate.parse(query.get("depart_date"));
                LocalDate back = LocalDate.parse(query.get("return_date"));
                for (LocalDate day = depart.minusDays(3); !day.isAfter(depart.plusDays(3)); day = day.plusDays(1)) {
                    for (LocalDate ret = back.minusDays(3); !ret.isAfter(back.plusDays(3)); ret = ret.plusDays(1)) {
                        for (JsonElement flight : flights) {
                            if (!day.isBefore(today) && !ret.isBefore(day)) {
                                double price = price(data, flight, day) + price(data, flight, ret);
                                result.add(matrixItem(day, ret, price / rate, flight));
                            }
                        }
                    }
                }
            } else {
                LocalDate depart = LocalDate.parse(query.get("departure_at"));
                boolean direct = Boolean.parseBoolean(query.get("direct"));
                int limit = Integer.parseInt(query.getOrDefault("limit", "30"));
                for (LocalDate ret = depart; !ret.isAfter(depart.plusDays(30)) && !depart.isBefore(today); ret = ret.plusDays(1)) {
                    for (JsonElement flight : flights) {
                        if (result.size() < limit && !(direct && flight.getAsJsonObject().get("changes").getAsInt() > 0)) {
                            result.add(ticket(query, depart, ret, price(data, flight, depart) + price(data, flight, ret), rate));
                        }
                    }
                }
                Map<String, Object> body = new HashMap<>();
                body.put("success", true);
                body.put("currency", currency);
                body.put("data", result);
                StandInServer.respond(exchange, 200, body);
                return;
            }
        } catch (DateTimeParseException | NullPointerException | NumberFormatException e) {
            StandInServer.respond(exchange, 400, Map.of("success", false, "error", "bad request"));
            return;
        }
        StandInServer.respond(exchange, 200, Map.of("success", true, "data", result));
    }

    /**
     * The flights of the route in either direction; none for an unknown route.
     */
    private static JsonArray flights(JsonObject data, String origin, String destination) {
        for (JsonElement element : data.getAsJsonArray("routes")) {
            JsonObject route = element.getAsJsonObject();
            String from = route.get("origin").getAsString();
            String to = route.get("destination").getAsString();
            if ((from.equals(origin) && to.equals(destination)) || (from.equals(destination) && to.equals(origin))) {
                return route.getAsJsonArray("flights");
            }
        }
        return new JsonArray();
    }

    /**
     * One leg's price in roubles on the given day.
     */
    private static double price(JsonObject data, JsonElement flight, LocalDate day) {
        double base = flight.getAsJsonObject().get("price").getAsDouble();
        double weekday = data.getAsJsonArray("weekday_factors").get(day.getDayOfWeek().getValue() - 1).getAsDouble();
        double month = data.getAsJsonArray("month_factors").get(day.getMonthValue() - 1).getAsDouble();
        return Math.round(base * weekday * month);
    }

    private static Map<String, Object> matrixItem(LocalDate depart, LocalDate ret, double value, JsonElement flight) {
        Map<String, Object> item = new HashMap<>();
        item.put("depart_date", depart.toString());
        item.put("return_date", ret == null ? null : ret.toString());
        item.put("value", Math.round(value * 100) / 100.0);
        item.put("number_of_changes", flight.getAsJsonObject().get("changes").getAsInt());
        return item;
    }

    /**
     * A round-trip ticket; both flights leave at noon UTC.
     */
    private static Map<String, Object> ticket(Map<String, String> query, LocalDate depart, LocalDate ret,
                                              double roubles, double rate) {
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("origin", query.get("origin"));
        ticket.put("destination", query.get("destination"));
        ticket.put("origin_airport", query.get("origin"));
        ticket.put("destination_airport", query.get("destination"));
        ticket.put("price", Math.round(roubles / rate * 100) / 100.0);
        ticket.put("departure_at", depart + "T12:00:00Z");
        ticket.put("return_at", ret + "T12:00:00Z");
        ticket.put("link", "/search/" + query.get("origin") + depart + query.get("destination") + ret + "1");
        return ticket;
    }
}
