/*
 * Runs one search end to end on the calling thread: load starts it, stores the search id on
 * FlightFilterManager, resets the segment index kept in App.secondarySettings and saves the
 * answer's exchange rates, then polls once a second. Each poll's groups go through buildFlights,
 * which extends flights the manager already holds in place and returns only new ones. fillFlight
 * turns a proposal's terms into options and indexes every segment it builds. cancel may be called
 * from another thread; it and load share the volatile call and cancelled fields.
 */
package sync;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import airports.ListMapper;

import app.mapping.SearchResultMapper;
import app.network.ApiServiceFactory;
import app.results.SyncEvent;
import app.results.SyncProgress;

import flights.Airline;
import flights.FlightLeg;
import flights.FlightSegment;

import net.zentero.zentero.App;
import net.zentero.zentero.data.api.models.search.affiliate.AffiliateStartSearchResponse;
import net.zentero.zentero.data.api.models.search.result.ApiAirline;
import net.zentero.zentero.data.api.models.search.result.ApiAirport;
import net.zentero.zentero.data.api.models.search.result.ApiFlight;
import net.zentero.zentero.data.api.models.search.result.ApiGate;
import net.zentero.zentero.data.api.models.search.result.ApiProposal;
import net.zentero.zentero.data.api.models.search.result.ApiSegment;
import net.zentero.zentero.data.api.models.search.result.ApiTerm;
import net.zentero.zentero.data.api.models.search.result.SearchResultItem;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;

import parsing.Parser;

import pricing.DefaultCurrency;

import retrofit2.Call;
import retrofit2.Response;

import search.StartSearchParams;

import services.FlightSearchApi;

/**
 * Runs one flight search for FlightSyncTask: starts it at the flight-search server with the form's
 * parameters, then polls its results until the server reports it over. Each answer's groups become
 * flights for FlightFilterManager, and every batch is reported to the listener as an UPDATE.
 */
public final class SyncWorker {
    /**
     * Wait between two polls of the results.
     */
    public static final long POLL_DELAY = 1000L;

    /**
     * Gets one UPDATE after each poll whose flights were handed to the manager.
     */
    public final SyncProgress listener;
    /**
     * One Parser per worker; its date format reads "yyyy-MM-dd:HH:mm" with English digits and
     * month rules whatever the device locale.
     */
    public final Parser parser;
    public final FlightSearchApi api;
    /**
     * The request in flight, so cancel can abort it.
     */
    public volatile Call call;
    /**
     * Written by cancel and read by load, which checks it before each poll and again after
     * building flights.
     */
    public volatile boolean cancelled;

    public SyncWorker(SyncProgress listener) {
        this.listener = listener;
        this.parser = new Parser(new ListMapper(), new SimpleDateFormat("yyyy-MM-dd:HH:mm", Locale.ENGLISH));
        this.api = ApiServiceFactory.createService("https://api.travelpayouts.com/", ApiServiceFactory.httpClient, FlightSearchApi.class);
    }

    /**
     * Blocks until the search is over or cancelled. A failed request throws, and the task reports
     * it as an ERROR.
     */
    public void load() throws IOException, ParseException, InterruptedException {
        // The manager is a shared singleton: it supplies the search parameters and receives the
        // search id and the new flights.
        FlightFilterManager manager = FlightFilterManager.getInstance();
        // The language is the bare code of the default locale, such as "en".
        Call<AffiliateStartSearchResponse> start = api.startSearch(new StartSearchParams(manager.searchParams, Locale.getDefault().getLanguage()));
        // Stored before the blocking execute so that cancel from another thread can abort this
        // very request.
        this.call = start;
        AffiliateStartSearchResponse started = body(start.execute());
        // The id is kept on the manager as well as being used for every poll below.
        manager.searchId = started.searchId;
        // The prices of the answer are in roubles; these rates convert them. Offers of earlier
        // searches need no more pricing.
        App.secondarySettings.indexed.clear();
        // Stored under the "rates" key, replacing the rates of any earlier search.
        App.secondarySettings.putMap(DefaultCurrency.CODE, started.currencyRates);
        boolean over = false;
        // The loop ends either when the closing group has arrived or when cancel has set the flag.
        while (!over && !cancelled) {
            // The first poll also waits a second after the start; an interrupt during the wait
            // ends load with InterruptedException.
            Thread.sleep(POLL_DELAY);
            Call<List<SearchResultItem>> poll = api.getResults(started.searchId);
            this.call = poll;
            List<SearchResultItem> groups = body(poll.execute());
            // All groups are scanned because the closing group can come in the same answer as
            // groups with proposals; buildFlights skips it and builds the rest.
            for (SearchResultItem group : groups) {
                // The last answer closes the search with a group that has no proposals.
                if (group.proposals == null) {
                    over = true;
                }
            }
            // Flights the manager already holds get their new options here even if the search is
            // cancelled just after.
            ArrayList<Flight> flights = buildFlights(groups);
            // A cancel during the poll or the build drops this batch, so nothing more reaches the
            // manager or the listener.
            if (cancelled) {
                return;
            }
            // Only flights first seen in this answer are passed on; earlier ones were extended in
            // place.
            manager.processFlights(flights);
            listener.publish(SyncEvent.UPDATE);
        }
    }

    /**
     * The flag is set first, so that a request aborted here makes load stop rather than go on to
     * another poll.
     */
    public void cancel() {
        cancelled = true;
        Call current = this.call;
        if (current != null) {
            current.cancel();
        }
    }

    /**
     * Any non-2xx status, or a 2xx with no body, becomes an IOException; an HTTP 500 gives "Flight
     * search failed: HTTP 500".
     */
    public static <T> T body(Response<T> response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            throw new IOException("Flight search failed: HTTP " + response.code());
        }
        return response.body();
    }

    /**
     * Builds one segment per key in values and appends it to flight.options. connectionValues may
     * be null. A key missing from dimensions passes a null dimension to convert.
     */
    public void fillFlight(Map<Integer, ApiTerm> values, Map<Integer, Map<String, ApiTerm>> connectionValues, Map<Integer, ApiGate> dimensions, Flight flight) {
        // Map iteration order decides the order of the options appended to the flight.
        for (Map.Entry<Integer, ApiTerm> entry : values.entrySet()) {
            Integer key = entry.getKey();
            // The term's key also picks its gate from dimensions.
            FlightSegment segment = SearchResultMapper.convert(key, dimensions.get(key), entry.getValue());
            // Connection terms sit under the same key as the main term they belong to.
            if (connectionValues != null && connectionValues.containsKey(key)) {
                Map<String, ApiTerm> connectionMap = connectionValues.get(key);
                if (!(connectionMap == null || connectionMap.isEmpty())) {
                    // Every connection term becomes a segment in connections, whatever its baggage
                    // value.
                    for (Map.Entry<String, ApiTerm> connectionEntry : connectionMap.entrySet()) {
                        FlightSegment conn = SearchResultMapper.convert(key, dimensions.get(key), connectionEntry.getValue());
                        String connectionKey = connectionEntry.getKey();
                        segment.connections.add(conn);
                    }
                    ApiGate dimension = dimensions.get(key);
                    // The selection below is converted afresh, so previousSegment is a separate
                    // object from its copy in connections.
                    double maxPrice = 0.0;
                    FlightSegment selected = null;
                    if (!connectionMap.isEmpty()) {
                        // Picks the connection with the highest price among those with a usable value.
                        for (Map.Entry<String, ApiTerm> candidateEntry : connectionMap.entrySet()) {
                            ApiTerm term = candidateEntry.getValue();
                            String flag = term.getFlightsBaggageAsString();
                            // A term counts only if its baggage value is present, not empty and
                            // not "false" in any letter case.
                            if ((flag != null && !flag.equalsIgnoreCase("false") && !flag.isEmpty())) {
                                FlightSegment candidate = SearchResultMapper.convert(key, dimension, term);
                                String candidateKey = candidateEntry.getKey();
                                // The first usable term sets the baseline whatever its price, so a
                                // single usable term is always selected.
                                if (selected == null) {
                                    maxPrice = candidate.price;
                                    selected = candidate;
                                }
                                // Strictly greater, so on equal prices the term met first stays;
                                // with usable prices 120, 140 and 140 the first 140 is selected.
                                if (candidate.price > maxPrice) {
                                    maxPrice = candidate.price;
                                    selected = candidate;
                                }
                            }
                        }
                    }
                    if (selected != null) {
                        segment.previousSegment = selected;
                    }
                }
            }
            // The index was cleared when the search started, so it holds only segments of this
            // search: the main one, its connections and the selection.
            App.secondarySettings.index(segment);
            for (Object conn : segment.connections) {
                App.secondarySettings.index((FlightSegment) conn);
            }
            FlightSegment previousConn = segment.previousSegment;
            if (previousConn != null) {
                App.secondarySettings.index(previousConn);
            }
            // Nothing is deduplicated, so a proposal seen again appends more options to the same
            // flight.
            flight.options.add(segment);
        }
    }

    public ArrayList<Flight> buildFlights(List<SearchResultItem> list) throws ParseException {
        // Keyed by sign, so proposals sharing a sign within one answer merge into one flight.
        HashMap<Object, Flight> returnMap = new HashMap<Object, Flight>();
        if ((list != null)) {
            Iterator<SearchResultItem> it = list.iterator();
            while (it.hasNext()) {
                SearchResultItem group = it.next();
                List<ApiProposal> entries = group.proposals;
                // The closing group has no proposals and adds nothing.
                if (entries == null) {
                    continue;
                }
                Iterator<ApiProposal> mapIterator = entries.iterator();
                while (mapIterator.hasNext()) {
                    ApiProposal entry = mapIterator.next();
                    String id = entry.sign;
                    Map<Integer, ApiTerm> segmentDetails = entry.terms;
                    Map<Integer, ApiGate> dimensions = group.gates;
                    // Flights handed over by earlier polls are searched one by one for the same
                    // sign.
                    ArrayList<Flight> currentFlights = FlightFilterManager.getInstance().allFlights;
                    boolean flightUpdated = false;
                    for (Flight flight : currentFlights) {
                        String flightId = flight.id;
                        if (flightId.equals(id)) {
                            // A known flight gains options only; its legs stay as first built and
                            // it is not returned again.
                            fillFlight(segmentDetails, entry.xterms, dimensions, flight);
                            flightUpdated = true;
                            break;
                        }
                    }
                    if (!flightUpdated) {
                        // A sign met earlier in this answer reuses that flight, so its legs are
                        // built only once.
                        Flight flight = returnMap.get(entry.sign);

                        if (flight == null) {
                            flight = new Flight();
                            flight.legs = new ArrayList<>();
                            flight.options = new ArrayList<>();
                            flight.segments = new ArrayList<>();
                            // These values are not worked out here; this method sets only the id,
                            // the legs and, through fillFlight, the options.
                            flight.cheapestOption = null;
                            flight.stops = -1;
                            flight.duration = -1;
                            flight.layover = -1;
                            flight.id = entry.sign;
                            // Each ApiSegment becomes one list of legs in flight.legs, in the
                            // proposal's order.
                            Iterator<ApiSegment> optionsIterator = entry.segments.iterator();
                            while (optionsIterator.hasNext()) {
                                ApiSegment option = optionsIterator.next();
                                ArrayList<FlightLeg> flightLegs = new ArrayList<>();
                                Iterator<ApiFlight> legsIterator = option.flights.iterator();
                                while (legsIterator.hasNext()) {
                                    ApiFlight leg = legsIterator.next();
                                    Parser parser = this.parser;
                                    Map<String, ApiAirline> airlines = group.airlines;
                                    Map<String, ApiAirport> airports = group.airports;
                                    FlightLeg flightLeg = new FlightLeg();
                                    flightLeg.flightNumber = leg.number;
                                    flightLeg.operatingCarrierCode = leg.aircraft;
                                    flightLeg.durationMinutes = leg.duration;
                                    ListMapper airportMapper = parser.airportMapper;
                                    String origin = leg.departure;
                                    // An airport code absent from the group is passed on with a
                                    // null entry to the mapper.
                                    flightLeg.departureAirport = airportMapper.map(origin, airports.get(origin));
                                    String destination = leg.arrival;
                                    flightLeg.arrivalAirport = airportMapper.map(destination, airports.get(destination));
                                    String airlineCode = leg.airline;
                                    ApiAirline airlineInfo = airlines.get(airlineCode);
                                    Airline airline = new Airline();
                                    airline.code = airlineCode;
                                    airline.name = airlineInfo.name;
                                    airline.alliance = airlineInfo.alliance;
                                    airline.id = airlineInfo.id;
                                    Float rating;
                                    try {
                                        // A rate such as "4.5" gives 4.5; a missing or non-numeric
                                        // rate gives 0.
                                        rating = Float.parseFloat(airlineInfo.rate);
                                    } catch (Exception e) {
                                        rating = 0.0F;
                                    }
                                    airline.rate = rating;
                                    Integer rank;
                                    try {
                                        // A count such as "120" gives 120; anything not a whole
                                        // number, "12.5" included, gives 0.
                                        rank = Integer.parseInt(airlineInfo.rates);
                                    } catch (Exception e) {
                                        rank = 0;
                                    }
                                    airline.rates = rank;
                                    flightLeg.airline = airline;
                                    flightLeg.layoverMinutes = leg.delay;
                                    // departureTime "07:35" gives "<departureDate>:07:35:00:00".
                                    // dateFormat reads its start and ignores the rest, and a
                                    // ParseException propagates out of buildFlights.
                                    String departure = leg.departureDate + ":" + leg.departureTime + ":00:00";
                                    DateFormat dateFormat = (SimpleDateFormat) parser.dateFormat;
                                    flightLeg.departureTime = dateFormat.parse(departure);
                                    // Arrival times are built and parsed the same way as departure
                                    // times.
                                    flightLeg.arrivalTime = dateFormat.parse(leg.arrivalDate + ":" + leg.arrivalTime + ":00:00");
                                    flightLegs.add(flightLeg);
                                }
                                flight.legs.add(flightLegs);
                            }
                        }

                        // New and reused flights alike get this proposal's terms as options.
                        fillFlight(entry.terms, entry.xterms, group.gates, flight);
                        returnMap.put(entry.sign, flight);
                    }
                }
            }
        }
        // HashMap order, so the new flights come back in no set order.
        return new ArrayList<>(returnMap.values());
    }
}
