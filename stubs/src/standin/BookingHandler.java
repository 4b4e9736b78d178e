/*
 * Stand-in for the booking-link server (api.travelpayouts.com
 * v1/flight_searches/{search_id}/clicks/{url}.json). For an offer of a search the flight-search
 * stand-in made, it answers that offer's agency link, built from the agency's pattern in
 * stubs/data/agencies.json with the search's route, dates, passengers and class and the offer's
 * flights and price: a "get" agency's link holds it all, a "post" agency's form fields do. An
 * unknown search or offer is answered 404.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Links here are filled in from the fixed patterns in agencies.json with this search's own values,
 * and click ids count up from one counter in this process, whereas the real service answers each
 * click with the link and form fields that the chosen agency itself gives for that offer.
 */
public final class BookingHandler implements HttpHandler {
    private static final Pattern PATH = Pattern.compile("/v1/flight_searches/([^/]+)/clicks/(\\d+)\\.json");
    private static final AtomicLong CLICKS = new AtomicLong(1000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Matcher matcher = PATH.matcher(exchange.getRequestURI().getPath());
        FlightSearchHandler.Offer offer = matcher.matches()
                ? FlightSearchHandler.lookup(matcher.group(1), Integer.parseInt(matcher.group(2))) : null;
        if (offer == null) {
            StandInServer.respond(exchange, 404, Map.of("error", "unknown search or offer"));
            return;
        }
        JsonObject agency = JsonParser.parseString(StandInServer.data("agencies.json")).getAsJsonObject()
                .getAsJsonObject(String.valueOf(offer.gateId));
        Map<String, String> values = values(offer);
        Map<String, String> params = new LinkedHashMap<>();
        if (agency.has("params")) {
            for (Map.Entry<String, JsonElement> field : agency.getAsJsonObject("params").entrySet()) {
                params.put(field.getKey(), fill(field.getValue().getAsString(), values));
            }
        }
        long click = CLICKS.incrementAndGet();
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("url", fill(agency.get("url").getAsString(), values));
        body.put("method", agency.get("method").getAsString());
        body.put("gate_id", String.valueOf(offer.gateId));
        body.put("click_id", String.valueOf(click));
        body.put("str_click_id", "c" + click);
        body.put("params", params);
        // A link is good for a quarter of an hour.
        body.put("expire_at_unix_sec", System.currentTimeMillis() / 1000 + 900);
        StandInServer.respond(exchange, 200, body);
    }

    /**
     * What the patterns' placeholders stand for in this offer.
     */
    private static Map<String, String> values(FlightSearchHandler.Offer offer) {
        JsonArray segments = offer.request.getAsJsonArray("segments");
        JsonObject first = segments.get(0).getAsJsonObject();
        StringBuilder route = new StringBuilder();
        for (JsonElement element : segments) {
            JsonObject segment = element.getAsJsonObject();
            if (route.length() > 0) {
                route.append(',');
            }
            route.append(segment.get("origin").getAsString()).append('-').append(segment.get("destination").getAsString())
                    .append('-').append(segment.get("date").getAsString());
        }
        JsonObject passengers = offer.request.getAsJsonObject("passengers");
        Map<String, String> values = new LinkedHashMap<>();
        values.put("origin", first.get("origin").getAsString());
        values.put("destination", first.get("destination").getAsString());
        values.put("date", first.get("date").getAsString());
        values.put("segments", route.toString());
        values.put("flights", String.join(",", offer.flightNumbers).replace(" ", ""));
        values.put("adults", passengers.get("adults").getAsString());
        values.put("children", passengers.get("children").getAsString());
        values.put("infants", passengers.get("infants").getAsString());
        values.put("class", offer.request.get("trip_class").getAsString());
        values.put("price", String.valueOf(Math.round(offer.price)));
        values.put("sign", offer.sign);
        return values;
    }

    private static String fill(String pattern, Map<String, String> values) {
        String result = pattern;
        for (Map.Entry<String, String> value : values.entrySet()) {
            result = result.replace("{" + value.getKey() + "}", value.getValue());
        }
        return result;
    }
}
