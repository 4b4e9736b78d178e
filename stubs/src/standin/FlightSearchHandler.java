/*
 * Stand-in for the flight-search server (api.travelpayouts.com v1/flight_search and
 * v1/flight_search_results). Starting a search computes its offers from stubs/data/schedule.json:
 * for each requested segment the flights of that route flying on that weekday, combined over the
 * segments; each agency (gate) selling every flight of a combination makes an offer priced for
 * the passengers and class. The results come in two polls, about half of the agencies each, one
 * group per agency; the second ends with a group without proposals. Prices are in roubles.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every offer here comes from the fixed schedule file when the search starts, whereas the real
 * service gathers its offers and prices from the agencies that answer each search.
 */
public final class FlightSearchHandler implements HttpHandler {
    /**
     * One agency's offer of one search; its index in the search's offers is the term's "url".
     */
    public static final class Offer {
        public String sign;
        public int gateId;
        /**
         * Roubles, for all passengers.
         */
        public double price;
        public List<String> flightNumbers = new ArrayList<>();
        /**
         * The search's request body (locale, trip_class, passengers, segments).
         */
        public JsonObject request;
    }

    private static final class Search {
        final List<Offer> offers = new ArrayList<>();
        final Deque<JsonArray> polls = new ArrayDeque<>();
    }

    private static final Map<String, Search> SEARCHES = new ConcurrentHashMap<>();

    /**
     * The offer a term's "url" index names in a search, or null (for the booking-link endpoint).
     */
    public static Offer lookup(String searchId, int index) {
        Search search = SEARCHES.get(searchId);
        if (search == null || index < 0 || index >= search.offers.size()) {
            return null;
        }
        return search.offers.get(index);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/v1/flight_search") && exchange.getRequestMethod().equals("POST")) {
                JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject data = JsonParser.parseString(StandInServer.data("schedule.json")).getAsJsonObject();
                String error = check(request);
                if (error != null) {
                    JsonObject body = new JsonObject();
                    body.addProperty("error", error);
                    StandInServer.respond(exchange, 400, body);
                    return;
                }
                String id = UUID.randomUUID().toString();
                SEARCHES.put(id, search(id, request, data));
                JsonObject body = new JsonObject();
                body.addProperty("search_id", id);
                body.add("currency_rates", data.get("currency_rates"));
                StandInServer.respond(exchange, 200, body);
            } else if (path.equals("/v1/flight_search_results")) {
                Search search = SEARCHES.get(StandInServer.query(exchange).get("uuid"));
                if (search == null) {
                    JsonObject body = new JsonObject();
                    body.addProperty("error", "unknown search");
                    StandInServer.respond(exchange, 404, body);
                    return;
                }
                JsonArray answer;
                synchronized (search) {
                    // Both answers are ready when the search is made, so there are never more than
                    // two, and the last answer, which holds the end group, is given again on every
                    // later poll; the real service returns results as the agencies answer them.
                    answer = search.polls.size() > 1 ? search.polls.poll() : search.polls.peek();
                }
                StandInServer.respond(exchange, 200, answer);
            } else {
                StandInServer.respond(exchange, 404, new JsonObject());
            }
        } catch (RuntimeException e) {
            JsonObject body = new JsonObject();
            body.addProperty("error", String.valueOf(e));
            StandInServer.respond(exchange, 400, body);
        }
    }

    /**
     * What the server refuses: no segments, a date in the past, a segment to where it starts.
     */
    private static String check(JsonObject request) {
        JsonArray segments = request.getAsJsonArray("segments");
        if (segments == null || segments.size() == 0) {
            return "no segments";
        }
        for (JsonElement element : segments) {
            JsonObject segment = element.getAsJsonObject();
            try {
                if (LocalDate.parse(segment.get("date").getAsString()).isBefore(LocalDate.now())) {
                    return "date in the past";
                }
            } catch (DateTimeParseException e) {
                return "bad date";
            }
            if (segment.get("origin").getAsString().equals(segment.get("destination").getAsString())) {
                return "origin equals destination";
            }
        }
        return null;
    }

    private static Search search(String id, JsonObject request, JsonObject data) {
        JsonObject passengers = request.getAsJsonObject("passengers");
        // Prices here come from a fixed weighting instead of each agency's own price. A child
        // counts as 0.75 of an adult and an infant as 0.1, so 2 adults, 1 child and 1 infant give
        // 2.85 fares, and business class triples that to 8.55.
        double seats = passengers.get("adults").getAsInt() + 0.75 * passengers.get("children").getAsInt()
                + 0.1 * passengers.get("infants").getAsInt();
        boolean business = "C".equals(request.get("trip_class").getAsString());
        // Each segment's flights (their legs with dates), then every combination over the segments.
        List<List<JsonObject>> combinations = new ArrayList<>();
        combinations.add(new ArrayList<>());
        for (JsonElement element : request.getAsJsonArray("segments")) {
            JsonObject segment = element.getAsJsonObject();
            List<JsonObject> options = flights(data, segment, business);
            List<List<JsonObject>> next = new ArrayList<>();
            for (List<JsonObject> combination : combinations) {
                for (JsonObject option : options) {
                    List<JsonObject> longer = new ArrayList<>(combination);
                    longer.add(option);
                    next.add(longer);
                }
            }
            combinations = next;
        }
        Search search = new Search();
        TreeSet<Integer> gateIds = new TreeSet<>();
        List<JsonObject> proposals = new ArrayList<>();
        for (List<JsonObject> combination : combinations) {
            JsonObject proposal = proposal(request, combination, seats * (business ? 3 : 1), search.offers);
            if (proposal.getAsJsonObject("terms").size() > 0) {
                proposals.add(proposal);
                for (String gate : proposal.getAsJsonObject("terms").keySet()) {
                    gateIds.add(Integer.parseInt(gate));
                }
            }
        }
        // One group per agency; about half of them in the first answer, the rest and the end in
        // the second.
        List<Integer> gates = new ArrayList<>(gateIds);
        int half = (gates.size() + 1) / 2;
        JsonArray first = new JsonArray();
        JsonArray second = new JsonArray();
        for (int i = 0; i < gates.size(); i++) {
            (i < half ? first : second).add(group(data, proposals, gates.get(i)));
        }
        JsonObject end = new JsonObject();
        end.addProperty("search_id", id);
        if (first.size() > 0) {
            search.polls.add(first);
        }
        second.add(end);
        search.polls.add(second);
        return search;
    }

    /**
     * The flights of the segment's route on its date: each a JSON object with the legs as the
     * results give them ("flight") and the fares.
     */
    private static List<JsonObject> flights(JsonObject data, JsonObject segment, boolean business) {
        String origin = segment.get("origin").getAsString();
        String destination = segment.get("destination").getAsString();
        LocalDate date = LocalDate.parse(segment.get("date").getAsString());
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("flights")) {
            JsonObject flight = element.getAsJsonObject();
            String[] route = flight.get("route").getAsString().split("-");
            JsonArray legs = flight.getAsJsonArray("legs");
            String from = legs.get(0).getAsJsonObject().get("from").getAsString();
            String to = legs.get(legs.size() - 1).getAsJsonObject().get("to").getAsString();
            if (!(origin.equals(route[0]) || origin.equals(from)) || !(destination.equals(route[1]) || destination.equals(to))
                    || !flight.get("days").getAsString().contains(String.valueOf(date.getDayOfWeek().getValue()))
                    || business && !flight.get("business").getAsBoolean()) {
                continue;
            }
            JsonArray out = new JsonArray();
            ZonedDateTime arrived = null;
            for (JsonElement legElement : legs) {
                JsonObject leg = legElement.getAsJsonObject();
                ZoneId departureZone = zone(data, leg.get("from").getAsString());
                LocalTime departs = LocalTime.parse(leg.get("departs").getAsString());
                ZonedDateTime departure;
                if (arrived == null) {
                    departure = ZonedDateTime.of(date, departs, departureZone);
                } else {
                    LocalDateTime local = arrived.withZoneSameInstant(departureZone).toLocalDateTime();
                    departure = ZonedDateTime.of(local.toLocalDate(), departs, departureZone);
                    if (departure.isBefore(arrived)) {
                        departure = departure.plusDays(1);
                    }
                }
                int minutes = leg.get("minutes").getAsInt();
                ZonedDateTime arrival = departure.plusMinutes(minutes).withZoneSameInstant(zone(data, leg.get("to").getAsString()));
                JsonObject given = new JsonObject();
                // The number without its carrier, which "operating_carrier" gives.
                String number = leg.get("number").getAsString();
                given.addProperty("number", number.substring(number.indexOf(' ') + 1));
                given.addProperty("aircraft", leg.get("aircraft").getAsString());
                given.addProperty("departure", leg.get("from").getAsString());
                given.addProperty("arrival", leg.get("to").getAsString());
                given.addProperty("departure_date", departure.toLocalDate().toString());
                given.addProperty("departure_time", departure.toLocalTime().toString());
                given.addProperty("arrival_date", arrival.toLocalDate().toString());
                given.addProperty("arrival_time", arrival.toLocalTime().toString());
                given.addProperty("operating_carrier", leg.get("carrier").getAsString());
                given.addProperty("duration", minutes);
                given.addProperty("delay", arrived == null ? 0 : Duration.between(arrived, departure).toMinutes());
                out.add(given);
                arrived = arrival;
            }
            JsonObject option = new JsonObject();
            option.add("flight", out);
            option.add("fares", flight.getAsJsonObject("fares"));
            result.add(option);
        }
        return result;
    }

    private static ZoneId zone(JsonObject data, String airport) {
        return ZoneId.of(data.getAsJsonObject("airports").getAsJsonObject(airport).get("time_zone").getAsString());
    }

    /**
     * One combination of flights as a proposal: its legs per segment and one term per agency that
     * sells all of them (plus, where the fare has no baggage but sells it, an xterm with it).
     */
    private static JsonObject proposal(JsonObject request, List<JsonObject> combination, double factor, List<Offer> offers) {
        JsonObject proposal = new JsonObject();
        JsonArray segments = new JsonArray();
        StringBuilder sign = new StringBuilder();
        List<String> numbers = new ArrayList<>();
        TreeSet<String> gates = null;
        for (JsonObject option : combination) {
            JsonObject segment = new JsonObject();
            segment.add("flight", option.get("flight"));
            segments.add(segment);
            for (JsonElement leg : option.getAsJsonArray("flight")) {
                String number = leg.getAsJsonObject().get("operating_carrier").getAsString() + " " + leg.getAsJsonObject().get("number").getAsString();
                numbers.add(number);
                sign.append(number.replace(" ", "")).append(leg.getAsJsonObject().get("departure_date").getAsString().replace("-", ""));
            }
            TreeSet<String> selling = new TreeSet<>(option.getAsJsonObject("fares").keySet());
            if (gates == null) {
                gates = selling;
            } else {
                gates.retainAll(selling);
            }
        }
        proposal.addProperty("sign", sign.toString());
        proposal.add("segment", segments);
        JsonObject terms = new JsonObject();
        JsonObject xterms = new JsonObject();
        for (String gate : gates) {
            double price = 0;
            double fee = 0;
            JsonArray baggage = new JsonArray();
            JsonArray handbags = new JsonArray();
            JsonArray rules = new JsonArray();
            for (JsonObject option : combination) {
                JsonObject fare = option.getAsJsonObject("fares").getAsJsonObject(gate);
                price += fare.get("price").getAsDouble();
                fee += fare.has("baggage_fee") ? fare.get("baggage_fee").getAsDouble() : 0;
                JsonArray segmentBaggage = new JsonArray();
                JsonArray segmentHandbags = new JsonArray();
                JsonArray segmentRules = new JsonArray();
                for (int i = 0; i < option.getAsJsonArray("flight").size(); i++) {
                    segmentBaggage.add(fare.get("baggage"));
                    segmentHandbags.add(fare.get("handbags"));
                    segmentRules.add(rules(fare));
                }
                baggage.add(segmentBaggage);
                handbags.add(segmentHandbags);
                rules.add(segmentRules);
            }
            terms.add(gate, term(request, proposal, gate, Math.round(price * factor), baggage, handbags, rules, numbers, offers));
            if (fee > 0) {
                JsonArray withBaggage = new JsonArray();
                for (JsonElement segment : baggage) {
                    JsonArray legs = new JsonArray();
                    for (int i = 0; i < segment.getAsJsonArray().size(); i++) {
                        // Each offer with a baggage fee gets one extra term here, with the single
                        // tariff "1PC23" on every leg and the fee added to the price.
                        legs.add("1PC23");
                    }
                    withBaggage.add(legs);
                }
                JsonObject byTariff = new JsonObject();
                byTariff.add("1PC23", term(request, proposal, gate, Math.round((price + fee) * factor), withBaggage, handbags, rules, numbers, offers));
                xterms.add(gate, byTariff);
            }
        }
        proposal.add("terms", terms);
        proposal.add("xterms", xterms);
        return proposal;
    }

    private static JsonObject term(JsonObject request, JsonObject proposal, String gate, double price,
                                   JsonArray baggage, JsonArray handbags, JsonArray rules, List<String> numbers, List<Offer> offers) {
        Offer offer = new Offer();
        offer.sign = proposal.get("sign").getAsString();
        offer.gateId = Integer.parseInt(gate);
        offer.price = price;
        offer.flightNumbers.addAll(numbers);
        offer.request = request;
        JsonObject term = new JsonObject();
        term.addProperty("url", offers.size());
        offers.add(offer);
        term.addProperty("unified_price", price);
        term.addProperty("currency_code", "rub");
        term.add("flights_baggage", baggage);
        term.add("flights_handbags", handbags);
        term.add("flight_additional_tariff_infos", rules);
        return term;
    }

    /**
     * A fare's refund and change rules: a fare with baggage is refundable before the flight for a
     * quarter of its price and changeable for a tenth; one without is neither, but changeable for
     * a fifth.
     */
    private static JsonObject rules(JsonObject fare) {
        // The real service gives each fare's refund and change rules as the agency states them,
        // whereas here they are fixed fractions of the price. A fare counts as having baggage
        // unless its "baggage" is a JSON boolean.
        boolean full = !fare.get("baggage").isJsonPrimitive() || !fare.get("baggage").getAsJsonPrimitive().isBoolean();
        double price = fare.get("price").getAsDouble();
        JsonObject rules = new JsonObject();
        rules.add("return_before_flight", rule(full, full ? price / 4 : 0));
        rules.add("return_after_flight", rule(false, 0));
        rules.add("change_before_flight", rule(true, price / (full ? 10 : 5)));
        rules.add("change_after_flight", rule(full, price / 5));
        return rules;
    }

    private static JsonObject rule(boolean available, double penalty) {
        JsonObject rule = new JsonObject();
        rule.addProperty("available", available);
        if (available) {
            JsonObject amount = new JsonObject();
            amount.addProperty("value", Math.round(penalty));
            amount.addProperty("currency_code", "RUB");
            rule.add("penalty", amount);
        }
        return rule;
    }

    /**
     * One agency's group: its terms of each proposal it sells, with the airlines, airports and the
     * agency the proposals name.
     */
    private static JsonObject group(JsonObject data, List<JsonObject> proposals, int gate) {
        String key = String.valueOf(gate);
        JsonArray list = new JsonArray();
        JsonObject airlines = new JsonObject();
        JsonObject airports = new JsonObject();
        for (JsonObject proposal : proposals) {
            if (!proposal.getAsJsonObject("terms").has(key)) {
                continue;
            }
            JsonObject copy = new JsonObject();
            copy.add("sign", proposal.get("sign"));
            copy.add("segment", proposal.get("segment"));
            JsonObject terms = new JsonObject();
            terms.add(key, proposal.getAsJsonObject("terms").get(key));
            copy.add("terms", terms);
            JsonObject xterms = new JsonObject();
            if (proposal.getAsJsonObject("xterms").has(key)) {
                xterms.add(key, proposal.getAsJsonObject("xterms").get(key));
            }
            copy.add("xterms", xterms);
            list.add(copy);
            for (JsonElement segment : proposal.getAsJsonArray("segment")) {
                for (JsonElement leg : segment.getAsJsonObject().getAsJsonArray("flight")) {
                    JsonObject l = leg.getAsJsonObject();
                    String carrier = l.get("operating_carrier").getAsString();
                    airlines.add(carrier, data.getAsJsonObject("airlines").get(carrier));
                    for (String airport : new String[]{l.get("departure").getAsString(), l.get("arrival").getAsString()}) {
                        airports.add(airport, data.getAsJsonObject("airports").get(airport));
                    }
                }
            }
        }
        JsonObject gates = new JsonObject();
        JsonObject info = data.getAsJsonObject("gates").getAsJsonObject(key).deepCopy();
        info.addProperty("id", gate);
        gates.add(key, info);
        JsonObject group = new JsonObject();
        group.add("proposals", list);
        group.add("airlines", airlines);
        group.add("airports", airports);
        group.add("gates", gates);
        return group;
    }
}
