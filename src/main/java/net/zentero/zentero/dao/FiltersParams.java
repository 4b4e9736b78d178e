/*
 * Holds the filter choices for one flight search result and passes them between Android components
 * as a Parcelable. Range filters (price, outbound and return departure time, delay, duration) keep
 * a min, a max and a flag raised by their setters; choice filters keep an enabled state per
 * option, either as a Boolean map value (changes, alliances) or on the Gate, Airline and Airport
 * objects themselves. The option maps are filled from a SearchResult through the setAvailable
 * methods. clear(SearchResult) resets every range to the result's bounds and re-enables every
 * option, and numDefinedFilters counts the groups that still narrow the results.
 */
package net.zentero.zentero.dao;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import net.zentero.zentero.dao.airobjects.Airline;
import net.zentero.zentero.dao.airobjects.Airport;
import net.zentero.zentero.dao.airobjects.Flight;
import net.zentero.zentero.dao.airobjects.Gate;
import net.zentero.zentero.dao.airobjects.Ticket;
import net.zentero.zentero.utils.Helper;

public class FiltersParams implements Parcelable {

    /**
     * Smallest option count at which a list gets the extra select-all position counted by the
     * getAvailable...Size methods; with 3 gates the size becomes 4, with 2 it stays 2.
     */
    public final static int SELECT_ALL_MIN = 3;

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel;
     * createFromParcel delegates to the Parcel constructor, so that constructor's read sequence
     * defines the stored format.
     */
    public final static Parcelable.Creator<FiltersParams> CREATOR = new Parcelable.Creator<FiltersParams>() {

        public FiltersParams createFromParcel(Parcel in) {
            return new FiltersParams(in);
        }

        public FiltersParams[] newArray(int size) {
            return new FiltersParams[size];
        }

    };

    /**
     * Changed only through setFiltersDefined and carried through the Parcel; clear and the range
     * setters leave it as it is.
     */
    private boolean isFiltersDefined = false;
    /**
     * Raised by clear and lowered again by any min or max range setter, so it stays true from a
     * clear until the next range value is set; setCancelled writes it directly.
     */
    private boolean isCancelled = false;

    // Set by the range setters and reset by clear(), so a range counts as a filter only while it is set
    private boolean isPriceDefined = false;
    private boolean isTimeDepartmentGoDefined = false;
    private boolean isTimeDepartmentGoBackDefined = false;
    private boolean isDelayDefined = false;
    private boolean isDurationDefined = false;

    /**
     * Range bounds start at 0 from the no-argument constructor and take the search result's bounds
     * in clear; a nonzero bound alone does not make a range active, only its flag does.
     */
    private int mMinPrice;
    private int mMaxPrice;
    private long mMinTimeDepartmentGo;
    private long mMaxTimeDepartmentGo;
    private long mMinTimeDepartmentGoBack;
    private long mMaxTimeDepartmentGoBack;
    private int mMinDelay;
    private int mMaxDelay;
    private int mMinDuration;
    private int mMaxDuration;

    private Map<Integer, Boolean> mAvailableChanges;		/* Key - number of changes: 0, 1, 2... Value - true/false  */
    /**
     * Keyed by Gate id; the enabled state lives on each Gate, so toggling a gate taken from
     * getAvailableGates changes this filter directly.
     */
    private Map<Integer, Gate> mAvailableGates;
    /**
     * Keyed by IATA code, with the enabled state held on each Airline object.
     */
    private Map<String, Airline> mAvailableAirlines;
    /**
     * Like the delay map below, this can be null: setAvailableAirports sets it to null when it
     * holds at most one airport, and the Parcel constructor leaves it null when the stored count
     * is 0.
     */
    private Map<String, Airport> mAvailableBorderAirports;	/* 1st and last airports of the flight */
    private Map<String, Airport> mAvailableDelayAirports;	/* Delay airports - with change */
    /**
     * Alliance name to enabled flag; both constructors create it, so it is never null.
     */
    private Map<String, Boolean> mAvailableAlliances;

    /**
     * Extra gate filters that isAvailableGatesDefined counts even when every Gate is enabled;
     * clearAvailableGates lowers both.
     */
    private boolean isGateAirline = false;
    private boolean isGateMobile = false;


    /**
     * Starts with every range at 0 and every option map empty but not null, so the setAvailable
     * methods and putBorderAirport can add to them.
     */
    public FiltersParams() {
        mMinPrice = 0;
        mMaxPrice = 0;
        mMinTimeDepartmentGo = 0;
        mMaxTimeDepartmentGo = 0;
        mMinTimeDepartmentGoBack = 0;
        mMaxTimeDepartmentGoBack = 0;
        mMinDelay = 0;
        mMaxDelay = 0;
        mMinDuration = 0;
        mMaxDuration = 0;

        mAvailableChanges = new HashMap<Integer, Boolean>();
        mAvailableGates = new HashMap<Integer, Gate>();
        mAvailableAirlines = new HashMap<String, Airline>();
        mAvailableBorderAirports = new HashMap<String, Airport>();
        mAvailableDelayAirports = new HashMap<String, Airport>();
        mAvailableAlliances = new HashMap<String, Boolean>();

        isGateAirline = false;
        isGateMobile = false;
    }

    /**
     * Rebuilds an instance field by field in the sequence writeToParcel wrote it; a change to
     * either method must be mirrored in the other, or later values are read from the wrong place.
     */
    public FiltersParams(Parcel in) {
        mMinPrice = in.readInt();
        mMaxPrice = in.readInt();
        mMinDelay = in.readInt();
        mMaxDelay = in.readInt();
        mMinTimeDepartmentGo = in.readLong();
        mMaxTimeDepartmentGo = in.readLong();
        mMinTimeDepartmentGoBack = in.readLong();
        mMaxTimeDepartmentGoBack = in.readLong();
        mMinDuration = in.readInt();
        mMaxDuration = in.readInt();

        // Same order as in writeToParcel
        boolean[] b = new boolean[7];
        in.readBooleanArray(b);
        isFiltersDefined = b[0];
        isCancelled = b[1];
        isPriceDefined = b[2];
        isDelayDefined = b[3];
        isTimeDepartmentGoDefined = b[4];
        isTimeDepartmentGoBackDefined = b[5];
        isDurationDefined = b[6];

        // Each map is stored as a count followed by that many entries; the count also sizes the
        // new HashMap.
        int size = in.readInt();
        mAvailableChanges = new HashMap<Integer, Boolean>(size);
        for (int i = 0; i < size; i++) {
            mAvailableChanges.put(in.readInt(), (in.readByte() == 1)? true : false);
        }

        size = in.readInt();
        mAvailableGates = new HashMap<Integer, Gate>(size);
        for (int i = 0; i < size; i++) {
            // Gates and airlines come back as new objects and are keyed again by id or IATA code,
            // since the writer stores only the values.
            Gate g = in.readParcelable(Gate.class.getClassLoader());
            mAvailableGates.put(g.getId(), g);
        }

        size = in.readInt();
        mAvailableAirlines = new HashMap<String, Airline>(size);
        for (int i = 0; i < size; i++) {
            Airline a = in.readParcelable(Airline.class.getClassLoader());
            mAvailableAirlines.put(a.getIata(), a);
        }

        // Unlike gates and airlines, a count of 0 leaves the border map null; a map written as
        // null or as empty both come back as null.
        size = in.readInt();
        if (size > 0) {
            mAvailableBorderAirports = new HashMap<String, Airport>(size);
            for (int i = 0; i < size; i++) {
                Airport a = in.readParcelable(Airport.class.getClassLoader());
                mAvailableBorderAirports.put(a.getIata(), a);
            }
        }

        size = in.readInt();
        if (size > 0) {
            mAvailableDelayAirports = new HashMap<String, Airport>(size);
            for (int i = 0; i < size; i++) {
                Airport a = in.readParcelable(Airport.class.getClassLoader());
                mAvailableDelayAirports.put(a.getIata(), a);
            }
        }

        size = in.readInt();
        // A count of 0 gives an empty alliance map, as the no-argument constructor starts it.
        if (size > 0) {
            mAvailableAlliances = new HashMap<String, Boolean>(size);
            for (int i = 0; i < size; i++) {
                mAvailableAlliances.put(in.readString(), (in.readByte() == 1)? true : false);
            }
        } else {
            mAvailableAlliances = new HashMap<String, Boolean>();
        }

        // The two gate flags close the format, as writeToParcel writes them last.
        isGateAirline = (in.readByte() == 1)? true : false;
        isGateMobile = (in.readByte() == 1)? true : false;
    }

    /**
     * Resets the price range to the given bounds and marks it inactive; clear passes the search
     * result's minimum and maximum. Unlike the other range resets, this one is public.
     */
    public void clearPrice(int minPrice, int maxPrice) {
        mMinPrice = minPrice;
        mMaxPrice = maxPrice;
        isPriceDefined = false;
    }

    /**
     * The private range resets below follow the same pattern: store the bounds, then lower the
     * range flag so numDefinedFilters skips it.
     */
    private void clearTimeDepartmentGo(long minTime, long maxTime) {
        mMinTimeDepartmentGo = minTime;
        mMaxTimeDepartmentGo = maxTime;
        isTimeDepartmentGoDefined = false;
    }

    private void clearTimeDepartmentGoBack(long minTime, long maxTime) {
        mMinTimeDepartmentGoBack = minTime;
        mMaxTimeDepartmentGoBack = maxTime;
        isTimeDepartmentGoBackDefined = false;
    }

    private void clearDelay(int minDelay, int maxDelay) {
        mMinDelay = minDelay;
        mMaxDelay = maxDelay;
        isDelayDefined = false;
    }

    private void clearDuration(int minDuration, int maxDuration) {
        mMinDuration = minDuration;
        mMaxDuration = maxDuration;
        isDurationDefined = false;
    }

    /**
     * Re-enables every known change count without removing any key.
     */
    private void clearAvailableChanges() {
        for (Integer change : mAvailableChanges.keySet()) {
            mAvailableChanges.put(change, true);
        }
    }

    /**
     * Lowers both gate flags and enables each Gate object, so isAvailableGatesDefined returns
     * false afterward.
     */
    private void clearAvailableGates() {
        isGateAirline = false;
        isGateMobile = false;
        for (Gate gate : mAvailableGates.values()) {
            gate.enable();
        }
    }

    private void clearAvailableAirlines() {
        for (Airline airline : mAvailableAirlines.values()) {
            airline.setEnabled(true);
        }
    }

    /**
     * Skips a null airport map, as setAvailableAirports may have dropped it.
     */
    private void clearAvailableAirports() {
        if (mAvailableBorderAirports != null) {
            for (Airport airport : mAvailableBorderAirports.values()) {
                airport.setEnabled(true);
            }
        }
        if (mAvailableDelayAirports != null) {
            for (Airport airport : mAvailableDelayAirports.values()) {
                airport.setEnabled(true);
            }
        }
    }

    /**
     * Alliances keep their state in the map values, so re-enabling them rewrites each value to
     * true.
     */
    private void clearAvailableAlliances() {
        setAllAlliances(true);
    }

    /**
     * Turns every filter off: each range takes the search result's own bounds with its flag
     * lowered, and every option is enabled again. isCancelled is raised first and stays true until
     * a range setter runs; isFiltersDefined is left unchanged.
     */
    public void clear(SearchResult searchResult) {
        isCancelled = true;
        clearPrice(searchResult.getMinPrice(), searchResult.getMaxPrice());
        clearTimeDepartmentGo(searchResult.getMinTimeDepartureGo(), searchResult.getMaxTimeDepartureGo());
        clearTimeDepartmentGoBack(searchResult.getMinTimeDepartureGoBack(), searchResult.getMaxTimeDepartureGoBack());
        clearDelay(searchResult.getMinDelay(), searchResult.getMaxDelay());
        clearDuration(searchResult.getMinDuration(), searchResult.getMaxDuration());
        clearAvailableChanges();
        clearAvailableGates();
        clearAvailableAirlines();
        clearAvailableAirports();
        clearAvailableAlliances();
    }

    /* Возвращает количество отфильтрованных признаков */
    public int numDefinedFilters() {
        // Counts filter groups, not options: border and delay airports together count once, so the
        // result is at most 10 (5 ranges plus changes, gates, airlines, airports, alliances). With
        // the price set and two airlines disabled it returns 2.
        int num = 0;
        if (isPriceDefined) {
            num++;
        }

        if (isTimeDepartmentGoDefined) {
            num++;
        }

        if (isTimeDepartmentGoBackDefined) {
            num++;
        }

        if (isDelayDefined) {
            num++;
        }

        if (isDurationDefined) {
            num++;
        }

        if (isAvailableChangesDefined()) {
            num++;
        }

        if (isAvailableGatesDefined()) {
            num++;
        }

        if (isAvailableAirlinesDefined()) {
            num++;
        }

        if (isAvailableAirportsBorderDefined()  || isAvailableAirportsDelayDefined()) {
            num++;
        }

        if (isAvailableAlliancesDefined()) {
            num++;
        }

        return num;
    }

    /**
     * A choice group counts as defined once any option is disabled; an empty map gives false.
     */
    public boolean isAvailableAlliancesDefined() {
        for (Boolean enabled : mAvailableAlliances.values()) {
            if (!enabled) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailableChangesDefined() {
        for (Boolean enabled : mAvailableChanges.values()) {
            if (!enabled) {
                return true;
            }
        }
        return false;
    }

    /**
     * Either gate flag alone makes the gate filter active, even if every Gate is enabled.
     */
    public boolean isAvailableGatesDefined() {
        if (isGateAirline || isGateMobile) {
            return true;
        }

        for (Gate g : mAvailableGates.values()) {
            if (!g.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    public boolean isAvailableAirlinesDefined() {
        for (Airline airline : mAvailableAirlines.values()) {
            if (!airline.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null map, as left by setAvailableAirports for one airport or none, counts as not defined.
     */
    public boolean isAvailableAirportsBorderDefined() {
        if (mAvailableBorderAirports != null) {
            for (Airport a : mAvailableBorderAirports.values()) {
                if (!a.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAvailableAirportsDelayDefined() {
        if (mAvailableDelayAirports != null) {
            for (Airport a : mAvailableDelayAirports.values()) {
                if (!a.isEnabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Walks every change count: an enabled 0 raises the result, any enabled nonzero count visited
     * after it lowers it again, and disabled counts change nothing. For {0: true, 1: false} the
     * result is true; with 0 disabled it is false whatever else is enabled.
     */
    public boolean isOnlyDirectFlightsEnabled() {
        boolean onlyDirectFlightsEnabled = false;
        for (Integer numberChanges : mAvailableChanges.keySet()) {
            if (numberChanges == 0) {
                if (mAvailableChanges.get(numberChanges)) {
                    onlyDirectFlightsEnabled = true;
                }
            } else {
                if (mAvailableChanges.get(numberChanges)) {
                    onlyDirectFlightsEnabled = false;
                }
            }

        }
        return onlyDirectFlightsEnabled;

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mMinPrice);
        dest.writeInt(mMaxPrice);
        dest.writeInt(mMinDelay);
        dest.writeInt(mMaxDelay);
        dest.writeLong(mMinTimeDepartmentGo);
        dest.writeLong(mMaxTimeDepartmentGo);
        dest.writeLong(mMinTimeDepartmentGoBack);
        dest.writeLong(mMaxTimeDepartmentGoBack);
        dest.writeInt(mMinDuration);
        dest.writeInt(mMaxDuration);

        boolean[] b = { isFiltersDefined, isCancelled, isPriceDefined,
                isDelayDefined, isTimeDepartmentGoDefined,
                isTimeDepartmentGoBackDefined, isDurationDefined};
        dest.writeBooleanArray(b);

        // Change counts and alliances are written as key plus one byte, 1 for enabled; gates,
        // airlines and airports are written whole as Parcelables.
        dest.writeInt(mAvailableChanges.size());
        for (Integer numberChanges : mAvailableChanges.keySet()) {
            dest.writeInt(numberChanges);
            dest.writeByte((byte)(mAvailableChanges.get(numberChanges) ? 1 : 0));
        }

        dest.writeInt(mAvailableGates.size());
        for (Gate g : mAvailableGates.values()) {
            dest.writeParcelable(g, flags);
        }

        dest.writeInt(mAvailableAirlines.size());
        for (Airline airline : mAvailableAirlines.values()) {
            dest.writeParcelable(airline, flags);
        }

        // A null airport map is written as a count of 0, which reads back as null.
        if (mAvailableBorderAirports == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mAvailableBorderAirports.size());
            for (Airport a : mAvailableBorderAirports.values()) {
                dest.writeParcelable(a, flags);
            }
        }

        if (mAvailableDelayAirports == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mAvailableDelayAirports.size());
            for (Airport a : mAvailableDelayAirports.values()) {
                dest.writeParcelable(a, flags);
            }
        }

        if (mAvailableAlliances == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(mAvailableAlliances.size());
            for (String key : mAvailableAlliances.keySet()) {
                dest.writeString(key);
                dest.writeByte((byte)(mAvailableAlliances.get(key) ? 1 : 0));
            }
        }

        dest.writeByte((byte)(isGateAirline ? 1 : 0));
        dest.writeByte((byte)(isGateMobile ? 1 : 0));
    }

    public int getMinPrice() {
        return mMinPrice;
    }

    /**
     * Each min or max range setter marks its range active and lowers isCancelled; the plain
     * set...Defined methods change only the flag.
     */
    public void setMinPrice(int mMinPrice) {
        this.mMinPrice = mMinPrice;
        this.isPriceDefined = true;
        isCancelled = false;
    }

    public int getMaxPrice() {
        return mMaxPrice;
    }

    public void setMaxPrice(int mMaxPrice) {
        this.mMaxPrice = mMaxPrice;
        this.isPriceDefined = true;
        isCancelled = false;
    }

    public boolean isFiltersDefined() {
        return isFiltersDefined;
    }

    public void setFiltersDefined(boolean isFiltersDefined) {
        this.isFiltersDefined = isFiltersDefined;
    }

    public int getMinDelay() {
        return mMinDelay;
    }

    public void setMinDelay(int mMinDelay) {
        this.mMinDelay = mMinDelay;
        this.isDelayDefined = true;
        isCancelled = false;
    }

    public int getMaxDelay() {
        return mMaxDelay;
    }

    public void setMaxDelay(int mMaxDelay) {
        this.mMaxDelay = mMaxDelay;
        this.isDelayDefined = true;
        isCancelled = false;
    }

    public boolean isPriceDefined() {
        return isPriceDefined;
    }

    public void setPriceDefined(boolean isPriceDefined) {
        this.isPriceDefined = isPriceDefined;
    }

    public boolean isDelayDefined() {
        return isDelayDefined;
    }

    public void setDelayDefined(boolean isDelayDefined) {
        this.isDelayDefined = isDelayDefined;
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public void setCancelled(boolean isCanceled) {
        this.isCancelled = isCanceled;
    }

    public boolean isTimeDepartmentGoDefined() {
        return isTimeDepartmentGoDefined;
    }

    public void setTimeDepartmentGoDefined(boolean isTimeDepartmentGoDefined) {
        this.isTimeDepartmentGoDefined = isTimeDepartmentGoDefined;
    }

    public long getMinTimeDepartmentGo() {
        return mMinTimeDepartmentGo;
    }

    public void setMinTimeDepartmentGo(long mMinTimeDepartmentGo) {
        this.mMinTimeDepartmentGo = mMinTimeDepartmentGo;
        this.isTimeDepartmentGoDefined = true;
        isCancelled = false;
    }

    public long getMaxTimeDepartmentGo() {
        return mMaxTimeDepartmentGo;
    }

    public void setMaxTimeDepartmentGo(long mMaxTimeDepartmentGo) {
        this.mMaxTimeDepartmentGo = mMaxTimeDepartmentGo;
        this.isTimeDepartmentGoDefined = true;
        isCancelled = false;
    }

    public boolean isTimeDepartmentGoBackDefined() {
        return isTimeDepartmentGoBackDefined;
    }

    public void setTimeDepartmentGoBackDefined(
            boolean isTimeDepartmentGoBackDefined) {
        this.isTimeDepartmentGoBackDefined = isTimeDepartmentGoBackDefined;
    }

    public long getMinTimeDepartmentGoBack() {
        return mMinTimeDepartmentGoBack;
    }

    public void setMinTimeDepartmentGoBack(long mMinTimeDepartmentGoBack) {
        this.mMinTimeDepartmentGoBack = mMinTimeDepartmentGoBack;
        this.isTimeDepartmentGoBackDefined = true;
        isCancelled = false;
    }

    public long getMaxTimeDepartmentGoBack() {
        return mMaxTimeDepartmentGoBack;
    }

    public void setMaxTimeDepartmentGoBack(long mMaxTimeDepartmentGoBack) {
        this.mMaxTimeDepartmentGoBack = mMaxTimeDepartmentGoBack;
        this.isTimeDepartmentGoBackDefined = true;
        isCancelled = false;
    }

    public boolean isDurationDefined() {
        return isDurationDefined;
    }

    public void setDurationDefined(boolean isDurationDefined) {
        this.isDurationDefined = isDurationDefined;
    }

    public int getMinDuration() {
        return mMinDuration;
    }

    public void setMinDuration(int mMinDuration) {
        this.mMinDuration = mMinDuration;
        this.isDurationDefined = true;
        isCancelled = false;
    }

    public int getMaxDuration() {
        return mMaxDuration;
    }

    public void setMaxDuration(int mMaxDuration) {
        this.mMaxDuration = mMaxDuration;
        this.isDurationDefined = true;
        isCancelled = false;
    }

    /**
     * Adds or re-enables each given change count as true; counts already present but not in the
     * set keep their current value.
     */
    public void setAvailableChanges(HashSet<Integer> mChages) {
        for (Integer numberChanges : mChages) {
            mAvailableChanges.put(numberChanges, true);
        }
    }

    /**
     * Returns the live map, so callers toggle change counts by putting into it directly.
     */
    public Map<Integer, Boolean> getAvailableChanges() {
        return mAvailableChanges;
    }

    public Map<Integer, Gate> getAvailableGates() {
        return mAvailableGates;
    }

    /**
     * Adds each gate by id; a later gate with the same id replaces the earlier one, and gates
     * already present stay.
     */
    public void setAvailableGates(ArrayList<Gate> mGates) {
        for (Gate g : mGates) {
            mAvailableGates.put(g.getId(), g);
        }
    }

    public Map<String, Airline> getAvailableAirlines() {
        return mAvailableAirlines;
    }

    /**
     * Works as for gates, keyed by IATA code.
     */
    public void setAvailableAirlines(ArrayList<Airline> availableAirlines) {
        for (Airline a : availableAirlines) {
            mAvailableAirlines.put(a.getIata(), a);
        }
    }

    public Map<String, Airport> getAvailableBorderAirports() {
        return mAvailableBorderAirports;
    }

    public Map<String, Airport> getAvailableDelayAirports() {
        return mAvailableDelayAirports;
    }

    /**
     * Collects border and delay airports from every Flight in the result: the direct legs always,
     * the return legs only when the first Flight has return flights. The maps must be non-null
     * when this runs, as they are after the no-argument constructor; once set to null below, later
     * puts into them add nothing.
     */
    public void setAvailableAirports(SearchResult searchResult) {
        boolean oneWay = false;
        ArrayList<Flight> tickets = searchResult.getTickets();
        if (tickets != null && tickets.size() > 0) {
            // One-way is decided from the first Flight only and applied to all of them.
            if (tickets.get(0).getReturn_flights() == null) {
                oneWay = true;
            }

            for (Flight f : tickets) {
                fillAvailableAirports(f.getDirect_flights(), searchResult);
                if (!oneWay) {
                    fillAvailableAirports(f.getReturn_flights(), searchResult);
                }
            }
        }

        // A single airport gives nothing to choose from
        if (mAvailableBorderAirports != null && mAvailableBorderAirports.size() <= 1) {
            mAvailableBorderAirports = null;
        }

        if (mAvailableDelayAirports != null && mAvailableDelayAirports.size() <= 1) {
            mAvailableDelayAirports = null;
        }

    }

    /**
     * Looks the code up in the search result and adds it only when found and the map exists, so a
     * map set to null earlier stays null.
     */
    public void putBorderAirport(String iata, SearchResult searchResult) {
        Airport a = searchResult.getAirport(iata);
        if (a != null && mAvailableBorderAirports != null) {
            mAvailableBorderAirports.put(iata, a);
        }
    }

    /**
     * Any throwable from the lookup or the put, including one from a null map, is printed through
     * Helper.printException and the airport is skipped, so the caller's loop carries on.
     */
    public void putDelayAirport(String iata, SearchResult searchResult) {
        try {
            Airport a = searchResult.getAirport(iata);
            if (a != null) {
                mAvailableDelayAirports.put(iata, a);
            }
        } catch (Throwable t) {
            Helper.printException(t);
        }
    }

    /**
     * Puts the first origin and the last destination of the tickets into the border airports,
     * and the intermediate airports into the delay airports.
     *
     * @param tickets
     */
    public void fillAvailableAirports(ArrayList<Ticket> tickets, SearchResult searchResult) {
        String origin, destination;
        // For legs A→B, B→C, C→D: A and D become border airports and B and C delay airports, each
        // put twice but keyed once by code; a single leg A→B makes both border airports; an empty
        // list adds nothing.
        for (int i = 0; i < tickets.size(); i++) {
            origin = tickets.get(i).getOrigin();
            destination = tickets.get(i).getDestination();

            if (i == 0) {		// First ticket
                putBorderAirport(origin, searchResult);

                if (tickets.size() == 1) {		// direct flight
                    putBorderAirport(destination, searchResult);
                } else {		// connected flight
                    putDelayAirport(destination, searchResult);
                }

            } else {			// Not a first ticket
                putDelayAirport(origin, searchResult);
                if (i == (tickets.size() - 1)) {		// "current ticket is last"
                    putBorderAirport(destination, searchResult);
                } else {		// There is another continuation
                    putDelayAirport(destination, searchResult);
                }
            }
        }
    }

    /**
     * Adds or re-enables each alliance name; names not in the set keep their value.
     */
    public void setAvailableAlliances(HashSet<String> alliances) {
        for (String alliance_name : alliances) {
            mAvailableAlliances.put(alliance_name, true);
        }

    }

    public Map<String, Boolean> getAvailableAlliances() {
        return mAvailableAlliances;
    }

    public boolean isGateAirline() {
        return isGateAirline;
    }

    public void setGateAirline(boolean isGateAirline) {
        this.isGateAirline = isGateAirline;
    }

    public boolean isGateMobile() {
        return isGateMobile;
    }

    public void setGateMobile(boolean isGateMobile) {
        this.isGateMobile = isGateMobile;
    }

    public boolean isSelectAllGatesEnabled() {
        return mAvailableGates.size() >= SELECT_ALL_MIN;
    }

    /**
     * True for an empty gate map; unlike isAvailableGatesDefined it ignores the two gate flags.
     */
    public boolean isAllGatesEnabled() {
        for (Gate g : mAvailableGates.values()) {
            if (!g.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Changes only the Gate objects, not isGateAirline or isGateMobile.
     */
    public void setAllGates(boolean enable) {
        for (Gate g : mAvailableGates.values()) {
            if (enable) {
                g.enable();
            } else {
                g.disable();
            }
        }
    }

    /**
     * Counts one more position when select-all applies: 5 gates give 6, 2 gates give 2.
     */
    public int getAvailableGatesSize() {
        return isSelectAllGatesEnabled() ? mAvailableGates.size() + 1 : mAvailableGates.size();
    }

    public boolean isSelectAllAirlinesEnabled() {
        return mAvailableAirlines.size() >= SELECT_ALL_MIN;
    }

    /**
     * The opposite of isAvailableAirlinesDefined, so an empty map gives true.
     */
    public boolean isAllAirlinesEnabled() {
        if (isAvailableAirlinesDefined()) {
            return false;
        }
        return true;
    }

    public void setAllAirlines(boolean enable) {
        for (Airline airline : mAvailableAirlines.values()) {
            airline.setEnabled(enable);
        }
    }

    public int getAvailableAirlinesSize() {
        return isSelectAllAirlinesEnabled() ? mAvailableAirlines.size() + 1 : mAvailableAirlines.size();
    }

    public boolean isSelectAllAlliancesEnabled() {
        return mAvailableAlliances.size() >= SELECT_ALL_MIN;
    }

    public boolean isAllAlliancesEnabled() {
        if (isAvailableAlliancesDefined()) {
            return false;
        }
        return true;
    }

    /**
     * Rewrites values of existing keys only, so putting while iterating keySet does not change the
     * map's structure.
     */
    public void setAllAlliances(boolean enable) {
        for (String key : mAvailableAlliances.keySet()) {
            mAvailableAlliances.put(key, enable);
        }
    }

    public int getAvailableAlliancesSize() {
        return isSelectAllAlliancesEnabled() ? mAvailableAlliances.size() + 1 : mAvailableAlliances.size();
    }

    /**
     * A null border map never offers select-all.
     */
    public boolean isSelectAllBorderAirportsEnabled() {
        return (mAvailableBorderAirports != null && mAvailableBorderAirports.size() >= SELECT_ALL_MIN)? true: false;
    }

    /**
     * Returns false for a null map, while an empty map gives true.
     */
    public boolean isAllBorderAirportsEnabled() {
        if (mAvailableBorderAirports != null) {
            for (Airport a : mAvailableBorderAirports.values()) {
                if (!a.isEnabled()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public void setAllBorderAirports(boolean enable) {
        if (mAvailableBorderAirports != null) {
            for (Airport a : mAvailableBorderAirports.values()) {
                a.setEnabled(enable);
            }
        }
    }

    /**
     * 0 for a null map, otherwise the count plus one when select-all applies; 4 airports give 5.
     */
    public int getAvailableBorderAirportsSize() {
        return (mAvailableBorderAirports == null)? 0 : (isSelectAllBorderAirportsEnabled())? mAvailableBorderAirports.size() + 1 : mAvailableBorderAirports.size();
    }

    public boolean isSelectAllDelayAirportsEnabled() {
        return (mAvailableDelayAirports != null && mAvailableDelayAirports.size() >= SELECT_ALL_MIN)? true : false;
    }

    public boolean isAllDelayAirportsEnabled() {
        for (Airport a : mAvailableDelayAirports.values()) {
            if (!a.isEnabled()) {
                return false;
            }
        }
        return true;
    }

    public void setAllDelayAirports(boolean enabled) {
        for (Airport a : mAvailableDelayAirports.values()) {
            a.setEnabled(enabled);
        }
    }

    public int getAvailableDelayAirportsSize() {
        return (mAvailableDelayAirports == null)? 0 : (isSelectAllDelayAirportsEnabled())? mAvailableDelayAirports.size() + 1 : mAvailableDelayAirports.size();
    }

    /**
     * Sums both airport lists, each already including its select-all position; 3 border and 2
     * delay airports give 4 + 2 = 6.
     */
    public int getAvailableAirportsSize() {
        return getAvailableBorderAirportsSize() + getAvailableDelayAirportsSize();
    }

}
