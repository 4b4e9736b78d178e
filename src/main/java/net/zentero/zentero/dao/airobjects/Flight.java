/*
 * A priced flight option made of outbound tickets and optional return tickets. It can be sent
 * through Android Parcels and offers checks for price, departure time, delay, duration, number of
 * changes, gate, airline, airport and alliance limits. The Parcel constructor and writeToParcel
 * share one layout, with a flag marking whether return tickets exist. The duration and delay
 * helpers sum or scan both ticket lists, and the range checks build on them. getCity looks names
 * up in the local database first and falls back to a network task kept in mCurTask, which
 * isCitiesDownloadingAborted then reads.
 */
package net.zentero.zentero.dao.airobjects;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import net.zentero.zentero.dao.FiltersParams;
import net.zentero.zentero.db.DataHelper;
import net.zentero.zentero.network.api.GetCitiesAutocomplete;
import net.zentero.zentero.network.api.InvalidTimeException;
import net.zentero.zentero.utils.Helper;
import net.zentero.zentero.utils.StringHelper;

import org.json.JSONException;

public class Flight implements Parcelable {

    public static final Creator<Flight> CREATOR = new Creator<Flight>() {
        @Override
        public Flight createFromParcel(Parcel in) {
            return new Flight(in);
        }

        @Override
        public Flight[] newArray(int size) {
            return new Flight[size];
        }
    };
    private int total;
    private String main_airline;
    /**
     * Prices keyed by gate id; isContainsAvailableGates walks these keys.
     */
    private SparseArray<Double> native_prices;
    /**
     * Int keys mapped to int values, parcelled as key/value pairs like native_prices.
     */
    private SparseArray<Integer> order_urls;
    private ArrayList<Ticket> direct_flights;
    /**
     * Null for a one-way option. getDuration with isDirest false and isInTimeDepartmentGoBackRange
     * read it without a null check, so those need return tickets.
     */
    private ArrayList<Ticket> return_flights;
    /**
     * Last lookup task started by getCity; stays null until a city is missing from the database.
     */
    private GetCitiesAutocomplete mCurTask;
    private boolean isEnabled = true;

    public Flight() {
    }

    /**
     * Layout: enabled byte, total, airline, price count and (key, price) pairs, URL count and
     * (key, value) pairs, outbound count and tickets, then a 1/0 flag and, when 1, the return
     * count and tickets.
     */
    public Flight(Parcel in) {
        isEnabled = in.readByte() == 1;
        total = in.readInt();
        main_airline = in.readString();
        int size = in.readInt();
        native_prices = new SparseArray<>(size);
        for (int i = 0; i < size; i++)
            native_prices.put(in.readInt(), in.readDouble());
        size = in.readInt();
        order_urls = new SparseArray<>(size);
        for (int i = 0; i < size; i++)
            order_urls.put(in.readInt(), in.readInt());
        size = in.readInt();
        direct_flights = new ArrayList<>(size);
        for (int i = 0; i < size; i++)
            direct_flights.add((Ticket) in.readParcelable(Ticket.class.getClassLoader()));
        // When the flag is not 1, return_flights stays null, which marks a one-way option.
        if (in.readInt() == 1) {
            size = in.readInt();
            return_flights = new ArrayList<>(size);
            for (int i = 0; i < size; i++)
                return_flights.add((Ticket) in.readParcelable(Ticket.class.getClassLoader()));
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeInt(total);
        dest.writeString(main_airline);
        // native_prices, order_urls and direct_flights must be non-null here, since their sizes
        // are read without checks.
        int size = native_prices.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeInt(native_prices.keyAt(i));
            dest.writeDouble(native_prices.valueAt(i));
        }
        size = order_urls.size();
        dest.writeInt(size);
        for (int i = 0; i < size; i++) {
            dest.writeInt(order_urls.keyAt(i));
            dest.writeInt(order_urls.valueAt(i));
        }
        dest.writeInt(direct_flights.size());
        for (Ticket ticket : direct_flights)
            dest.writeParcelable(ticket, flags);
        dest.writeInt(return_flights != null ? 1 : 0);
        if (return_flights != null) {
            dest.writeInt(return_flights.size());
            for (Ticket ticket : return_flights)
                dest.writeParcelable(ticket, flags);
        }
    }

    public void enable() {
        isEnabled = true;
    }

    public void disable() {
        isEnabled = false;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMain_airline() {
        return main_airline;
    }

    public void setMain_airline(String main_airline) {
        this.main_airline = main_airline;
    }

    public SparseArray<Double> getNative_prices() {
        return native_prices;
    }

    public void setNative_prices(SparseArray<Double> native_prices) {
        this.native_prices = native_prices;
    }

    public SparseArray<Integer> getOrder_urls() {
        return order_urls;
    }

    public void setOrder_urls(SparseArray<Integer> order_urls) {
        this.order_urls = order_urls;
    }

    public ArrayList<Ticket> getDirect_flights() {
        return direct_flights;
    }

    public void setDirect_flights(ArrayList<Ticket> direct_flights) {
        this.direct_flights = direct_flights;
    }

    public ArrayList<Ticket> getReturn_flights() {
        return return_flights;
    }

    public void setReturn_flights(ArrayList<Ticket> return_flights) {
        this.return_flights = return_flights;
    }

    /**
     * Sums flight time plus delay over one direction, then formats it through StringHelper. For
     * example, legs of 120 and 90 with a delay of 45 on the first give 255.
     */
    public String getDuration(Context context, boolean isDirest) {
        int pDuration = 0;
        ArrayList<Ticket> tickets;
        if (isDirest) {
            tickets = direct_flights;
        } else {
            tickets = return_flights;
        }
        for (Ticket ticket : tickets) {
            pDuration += ticket.getDuration();
            pDuration += ticket.getDelay();
        }
        return StringHelper.convertMinsToDaysHoursMins(context, pDuration);
    }

    /**
     * Counts legs in both directions, treating a missing return list as empty.
     */
    public int getTicketsSize() {
        int size = direct_flights.size();
        size += (return_flights != null) ? return_flights.size() : 0;
        return size;
    }

    /**
     * Indexes both lists as one sequence. With 2 outbound and 3 return tickets, index 1 is the
     * second outbound ticket, index 3 is return ticket 1, and index 5 or more gives null. A
     * negative index reaches direct_flights.get and throws.
     */
    public Ticket getTicketByIndex(int index) {
        if (index < direct_flights.size()) {
            return direct_flights.get(index);
        } else if (return_flights != null) {
            if (index < (direct_flights.size() + return_flights.size())) {
                return return_flights.get(index - direct_flights.size());
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public GetCitiesAutocomplete getCurTask() {
        return mCurTask;
    }

    /**
     * Adds two names per leg, origin then destination, outbound before return, so a connecting
     * city appears twice. Any lookup failure propagates and the partial list is lost.
     */
    public ArrayList<String> getCitiesForFlight() throws SocketTimeoutException, IOException,
            NullPointerException, JSONException, IndexOutOfBoundsException {
        ArrayList<String> cities = new ArrayList<>(getTicketsSize());
        for (Ticket ticket : direct_flights) {
            cities.add(getCity(ticket.getOrigin()));
            cities.add(getCity(ticket.getDestination()));
        }
        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                cities.add(getCity(ticket.getOrigin()));
                cities.add(getCity(ticket.getDestination()));
            }
        }
        return cities;
    }

    public String getCity(String iata) throws SocketTimeoutException, IOException,
            NullPointerException, JSONException, IndexOutOfBoundsException,
            IllegalArgumentException {
        City city = DataHelper.getInstance().getTableCity().
                getCityByIata(iata, Helper.Locale.getLocaleEnum());
        if (city == null) {
            // Not in the local database: look the city up online
            mCurTask = new GetCitiesAutocomplete(iata);
            try {
                // run is called directly on this thread. An InvalidTimeException is only logged
                // and the first result is still read, so an empty result list throws
                // IndexOutOfBoundsException.
                mCurTask.run();
            } catch (InvalidTimeException e) {
                Helper.printException(e);
            }
            city = mCurTask.getCities().get(0);
        }
        String cityName = city.getName();
        // Keeps the part before the first comma, so "Paris, France" becomes "Paris".
        int comma = cityName.indexOf(',');
        return comma < 0 ? cityName : cityName.substring(0, comma);
    }

    /**
     * Needs mCurTask to be set, which happens only after getCity has fallen back to the network at
     * least once on this flight.
     */
    public boolean isCitiesDownloadingAborted() {
        return mCurTask.isAborted();
    }

    /**
     * Sums flight time plus delay over every leg in both directions; isInDurationRange compares
     * this sum with its limits.
     */
    public int getGeneralDuration() {
        int gDuration = 0;
        for (Ticket ticket : direct_flights) {
            gDuration += ticket.getDuration();
            gDuration += ticket.getDelay();
        }
        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                gDuration += ticket.getDuration();
                gDuration += ticket.getDelay();
            }
        }
        return gDuration;
    }

    /**
     * Smallest non-zero delay across all legs, found by treating 0 as "none yet". Zero delays are
     * skipped, and 0 is returned only when no leg has a delay. For example, delays 0, 60 and 30
     * give 30.
     */
    public int getMinDelay() {
        int min_delay = 0;
        for (Ticket ticket : direct_flights) {
            if (ticket.getDelay() != 0) {
                if (min_delay == 0) {
                    min_delay = ticket.getDelay();
                } else {
                    if (ticket.getDelay() < min_delay) {
                        min_delay = ticket.getDelay();
                    }
                }
            }
        }
        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                if (ticket.getDelay() != 0) {
                    if (min_delay == 0) {
                        min_delay = ticket.getDelay();
                    } else {
                        if (ticket.getDelay() < min_delay) {
                            min_delay = ticket.getDelay();
                        }
                    }
                }
            }
        }
        return min_delay;
    }

    /**
     * Largest delay across all legs, or 0 when there is none, because the maximum starts at 0.
     */
    public int getMaxDelay() {
        int max_delay = 0;
        for (Ticket ticket : direct_flights) {
            if (ticket.getDelay() != 0 && (ticket.getDelay() > max_delay)) {
                max_delay = ticket.getDelay();
            }
        }
        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                if (ticket.getDelay() != 0 && (ticket.getDelay() > max_delay)) {
                    max_delay = ticket.getDelay();
                }
            }
        }
        return max_delay;
    }

    /**
     * Both bounds are inclusive.
     */
    public boolean isInPriceRange(int minPrice, int maxPrice) {
        return ((total >= minPrice) && (total <= maxPrice));
    }

    /**
     * Uses the first outbound leg's departure with inclusive bounds; an empty outbound list
     * throws.
     */
    public boolean isInTimeDepartmentGoRange(long minTime, long maxTime) {
        long timeGo = direct_flights.get(0).getDeparture();
        return ((timeGo >= minTime) && (timeGo <= maxTime));
    }

    /**
     * Same check on the first return leg, so the return list must be non-null and non-empty.
     */
    public boolean isInTimeDepartmentGoBackRange(long minTime, long maxTime) {
        long timeGo = return_flights.get(0).getDeparture();
        return ((timeGo >= minTime) && (timeGo <= maxTime));
    }

    /**
     * A flight with no delays passes whatever the limits. Otherwise its smallest delay must reach
     * minDelay and its largest must not exceed maxDelay. For example, delays of 40 and 90 with
     * limits 30 to 60 fail because 90 is above 60.
     */
    public boolean isInDelayRange(int minDelay, int maxDelay) {
        int tDelay = getMinDelay();
        int tMaxDelay = getMaxDelay();
        return (tDelay == 0) || ((tDelay >= minDelay) && (tMaxDelay <= maxDelay));
    }

    public boolean isInDurationRange(int minDuration, int maxDuration) {
        int tDuration = getGeneralDuration();
        return ((tDuration >= minDuration) && (tDuration <= maxDuration));
    }

    /**
     * Changes per direction are the leg count minus one, so 3 outbound legs look up key 2. Counts
     * absent from the map are allowed, and a mapped false rejects the flight. The return direction
     * is checked only when the outbound one passed.
     */
    public boolean isContainsOnlyAvailableChanges(Map<Integer, Boolean> available_changes) {
        boolean isAvailable = true;
        int numDirChanges = direct_flights.size() - 1;
        if (available_changes.containsKey(numDirChanges)) {
            isAvailable = available_changes.get(numDirChanges);
        }
        if (isAvailable && (return_flights != null)) {
            int numRetChanges = return_flights.size() - 1;
            if (available_changes.containsKey(numRetChanges)) {
                isAvailable = available_changes.get(numRetChanges);
            }
        }
        return isAvailable;
    }

    /**
     * Passes only if at least one priced gate is in the filter map and enabled. Any such enabled
     * gate that fails the airline-only or mobile-only filter rejects the whole flight at once.
     * Gates that are absent or disabled are ignored.
     */
    public boolean isContainsAvailableGates(FiltersParams filtersParams) {
        boolean flightContainsAvailableGate = false;
        for (int i = 0; i < native_prices.size(); i++) {
            int gateKey = native_prices.keyAt(i);
            if (filtersParams.getAvailableGates().containsKey(gateKey)) {
                if (filtersParams.getAvailableGates().get(gateKey).isEnabled()) {
                    Gate gate = filtersParams.getAvailableGates().get(gateKey);
                    if (filtersParams.isGateAirline() && !gate.isAirline()) {
                        return false;
                    } else if (filtersParams.isGateMobile() && !gate.isMobileVersion()) {
                        return false;
                    } else {
                        flightContainsAvailableGate = true;
                    }
                }
            }
        }
        return flightContainsAvailableGate;
    }

    /**
     * Rejects when any leg's airline is in the map and disabled; airlines absent from the map are
     * allowed.
     */
    public boolean isContainsOnlyAvailableAirlines(Map<String, Airline> availableAirlines) {
        boolean isAvailable;
        for (Ticket ticket : direct_flights) {
            String airline_iata = ticket.getAirline();
            if (availableAirlines.containsKey(airline_iata)) {
                isAvailable = availableAirlines.get(airline_iata).isEnabled();
                if (!isAvailable) {
                    return false;
                }
            }
        }

        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                String airline_iata = ticket.getAirline();
                if (availableAirlines.containsKey(airline_iata)) {
                    isAvailable = availableAirlines.get(airline_iata).isEnabled();
                    if (!isAvailable) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * For each leg, getAirportType uses the leg's position and the leg count to decide whether
     * each end is checked against avBrAirports or avDyAirports. Unlike airlines, an airport
     * missing from the chosen map rejects the flight, while a null map skips that check.
     */
    public boolean isContainsOnlyAvailableAirports(Map<String, Airport> avBrAirports,
                                                   Map<String, Airport> avDyAirports) {
        for (int i = 0; i < direct_flights.size(); i++) {
            Ticket curTicket = direct_flights.get(i);
            boolean[] airportType = curTicket.getAirportType(i, direct_flights.size());
            if (!isAirportEnabled(airportType[0], avBrAirports, avDyAirports,
                    curTicket.getOrigin()))
                return false;
            if (!isAirportEnabled(airportType[1], avBrAirports, avDyAirports,
                    curTicket.getDestination()))
                return false;
        }
        if (return_flights != null) {
            for (int i = 0; i < return_flights.size(); i++) {
                Ticket curTicket = return_flights.get(i);
                boolean[] airportType = curTicket.getAirportType(i, return_flights.size());
                if (!isAirportEnabled(airportType[0], avBrAirports, avDyAirports,
                        curTicket.getOrigin()))
                    return false;
                if (!isAirportEnabled(airportType[1], avBrAirports, avDyAirports,
                        curTicket.getDestination()))
                    return false;
            }
        }
        return true;
    }

    /**
     * curCase true selects avBrAirports and false selects avDyAirports. The origin parameter holds
     * whichever code is being checked, origin or destination.
     */
    private boolean isAirportEnabled(boolean curCase, Map<String, Airport> avBrAirports,
                                     Map<String, Airport> avDyAirports, String origin) {
        if (curCase) {
            if (avBrAirports != null)
                if (!isAirportEnabledInAirportsMap(avBrAirports, origin))
                    return false;
        } else {
            if (avDyAirports != null)
                if (!isAirportEnabledInAirportsMap(avDyAirports, origin))
                    return false;
        }
        return true;
    }

    /**
     * The code must be present and its airport enabled.
     */
    private boolean isAirportEnabledInAirportsMap(Map<String, Airport> availableAirports,
                                                  String airportCode) {
        return availableAirports.containsKey(airportCode) &&
                availableAirports.get(airportCode).isEnabled();
    }

    /**
     * Looks up each leg's airline in availableAirlines and checks its alliance, so every airline
     * must be in that map or a NullPointerException follows. Alliances absent from
     * availableAlliances pass, and a mapped false rejects the flight.
     */
    public boolean isContainsOnlyAvailableAlliances(Map<String,
            Boolean> availableAlliances, Map<String, Airline> availableAirlines) {
        String airline_name;
        Airline airline;
        String allience;
        boolean isAvailable;
        for (Ticket ticket : direct_flights) {
            airline_name = ticket.getAirline();
            airline = availableAirlines.get(airline_name);
            allience = airline.getAlliance_name();
            if (availableAlliances.containsKey(allience)) {
                isAvailable = availableAlliances.get(allience);
                if (!isAvailable) {
                    return false;
                }
            }
        }

        if (return_flights != null) {
            for (Ticket ticket : return_flights) {
                airline_name = ticket.getAirline();
                airline = availableAirlines.get(airline_name);
                allience = airline.getAlliance_name();
                if (availableAlliances.containsKey(allience)) {
                    isAvailable = availableAlliances.get(allience);
                    if (!isAvailable) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

}
