/*
 * Keeps one shared set of flight filters over a search's results, filters the results with them,
 * and snapshots them so a filter screen can be cancelled. initFilters clears both flight lists and
 * builds every filter from a summary of the now empty list. processFlights then appends priced
 * flights, builds their per-direction labels, moves the filter bounds to the new flights with
 * updateFilters, and rebuilds filteredFlights with applyFilters. saveFilterState and
 * restoreFilterState copy the live filters to the saved fields and back. updateFilters and
 * saveFilterState dereference the filters without null checks, so initFilters must run before
 * either.
 */
package net.zentero.zentero.models;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import locale.Formatters;

import filters.BaggageFilter;
import filters.RangeFilter;
import filters.SetFilter;

import filters.FilterType;

import filters.FilterSummary;
import filters.ListFilter;
import filters.StopsFilter;

import flights.FlightLeg;
import flights.FlightPredicate;
import flights.Predicate;
import flights.FlightSegment;
import flights.Gate;
import flights.StyledLabel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public final class FlightFilterManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * manager.
     */
    public static volatile FlightFilterManager instance = null;
    /**
     * This and every other saved field is written only by saveFilterState and read only by
     * restoreFilterState.
     */
    public RangeFilter savedReturnDepartureRange;
    public RangeFilter savedStopsDurationRange;
    public RangeFilter savedDurationRange;
    public ListFilter savedAirportFilter;
    public ListFilter savedAirlineFilter;
    public SetFilter savedAircraftFilter;
    public ListFilter savedAgencyFilter;
    public ListFilter savedAllianceFilter;
    public BaggageFilter savedBaggageFilter;
    public int savedSortMode;
    public String searchId;
    public RangeFilter priceRange;
    public StopsFilter stopsFilter;
    public RangeFilter departureTimeRange;
    /**
     * One departure range per search segment, used only when the trip type is MULTICITY.
     */
    public ArrayList<RangeFilter> multiCityRanges;
    public RangeFilter returnDepartureRange;
    public RangeFilter stopsDurationRange;
    public RangeFilter durationRange;
    public ListFilter airportFilter;
    public ListFilter airlineFilter;
    public SetFilter aircraftFilter;
    public ListFilter agencyFilter;
    public ListFilter allianceFilter;
    public BaggageFilter baggageFilter;
    public RangeFilter savedPriceRange;
    public StopsFilter savedStopsFilter;
    public RangeFilter savedDepartureTimeRange;
    public final SearchParams searchParams = new SearchParams();
    public boolean ready = false;
    public long lastSearchTime = 0L;
    /**
     * Grows with each processFlights call and is emptied only by initFilters.
     */
    public final ArrayList allFlights = new ArrayList<>();
    /**
     * The flights of allFlights that flightMatcher accepts, in allFlights order, rebuilt by
     * applyFilters.
     */
    public final ArrayList filteredFlights = new ArrayList<>();
    /**
     * filteredFlights as saveFilterState found it, for FiltersActivity to put back on back.
     */
    public final ArrayList savedFilteredFlights = new ArrayList<>();
    public int sortMode = 0;
    /**
     * Cleared by resetFilters and carried through saveFilterState and restoreFilterState.
     */
    public boolean dirty = false;
    /**
     * Built once in the constructor; its children are handed this manager rather than individual
     * filter objects.
     */
    public final FlightPredicate flightMatcher;
    public final ArrayList listeners;
    public boolean savedDirty;

    public FlightFilterManager() {
        this.flightMatcher = new FlightPredicate(new Predicate[]{
            new FlightPredicate(this, 3),
            new FlightPredicate(this, 4),
            new FlightDateFilter(this),
            new ReturnDateFilter(this),
            new FlightPredicate(this, 5),
            new FlightPredicate(this, 6),
            new FlightPredicate(this, 7),
            new FlightPredicate(this, 8),
            new FlightPredicate(this, 9),
            new FlightPredicate(this, 0),
            new FlightPredicate(this, 1),
            new FlightPredicate(this, 2)
        }, 10);
        this.listeners = new ArrayList<>();
        this.savedDirty = false;
    }

    public static FlightFilterManager getInstance() {
        if (instance == null) {
            synchronized (FlightFilterManager.class) {
                if (instance == null) {
                    instance = new FlightFilterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps only flights whose cheapest option has a nonzero price, removes zero-priced options
     * from the kept ones, then rebuilds labels for all flights and refilters.
     */
    public final void processFlights(ArrayList<Flight> rawFlights) {
        ArrayList arrayList = new ArrayList();
        Iterator it = rawFlights.iterator();
        while (it.hasNext()) {
            Flight flight = (Flight) it.next();
            // Per the later comment, this result is cached on the flight in cheapestOption.
            FlightSegment segmentFlightSegment = flight.getCheapestOption();
            ArrayList options = flight.options;
            // Drop options without a price; skip the flight if none are left
            if (segmentFlightSegment.price == 0.0) {
                // A zero-priced cheapest option with at most one option means the flight has no
                // priced option, so it is dropped.
                if (options.size() <= 1) {
                    continue;
                } else {
                    ArrayList pricedOptions = new ArrayList();
                    Iterator optionIterator = options.iterator();
                    while (optionIterator.hasNext()) {
                        FlightSegment option = (FlightSegment) optionIterator.next();
                        if (option.price > 0.0) {
                            pricedOptions.add(option);
                        }
                    }
                    if (pricedOptions.isEmpty()) {
                        continue;
                    } else {
                        // The flight's own option list is changed in place, so the removed options
                        // are gone for every other reader too.
                        options.clear();
                        options.addAll(pricedOptions);
                        // The zero-priced option found above is still cached as the cheapest.
                        flight.cheapestOption = null;
                        // Recomputed after clearing the cache; a flight still priced at zero is
                        // dropped.
                        if (flight.getCheapestOption().price == 0.0) {
                            continue;
                        }
                    }
                }
            }
            arrayList.add(flight);
        }
        // Appended, not replaced, so flights from earlier calls stay.
        this.allFlights.addAll(arrayList);
        Context context = App.getInstance();
        // Covers flights from earlier calls as well, which is why each label list is cleared
        // before it is refilled.
        Iterator flightIterator = this.allFlights.iterator();
        while (flightIterator.hasNext()) {
            Flight flight = (Flight) flightIterator.next();
            ArrayList labels = flight.segments;
            labels.clear();
            Iterator directionIterator = flight.legs.iterator();
            while (directionIterator.hasNext()) {
                // Each entry of legs is the list of FlightLeg for one direction; get(0) requires
                // it to be non-empty.
                List list = (List) directionIterator.next();
                StyledLabel styledLabel = new StyledLabel();
                String airlineText = ((FlightLeg) list.get(0)).airline.name;
                for (int i = 1; i < list.size(); i++) {
                    // One differing airline name anywhere in the direction switches the label to
                    // the multiple-airlines string.
                    if (!((FlightLeg) list.get(i)).airline.name.equals(airlineText)) {
                        airlineText = context.getString(R.string.txt_mult_airlines);
                        break;
                    }
                }
                styledLabel.label = airlineText;
                FlightLeg firstLeg = (FlightLeg) list.get(0);
                FlightLeg lastLeg = (FlightLeg) list.get(list.size() - 1);
                String departureTimeString = Formatters.formatTime(context, firstLeg.departureTime);
                String departureAirportCode = firstLeg.departureAirport.code;
                String arrivalTimeString = Formatters.formatTime(context, lastLeg.arrivalTime);
                String arrivalAirportCode = lastLeg.arrivalAirport.code;
                // For example "08:15 SVO — 12:40 LED", whose time parts come from
                // Formatters.formatTime.
                String timeText = departureTimeString + " " + departureAirportCode + " — " + arrivalTimeString + " " + arrivalAirportCode;
                SpannableStringBuilder spannableText = new SpannableStringBuilder(timeText);
                styledLabel.styledText = spannableText;
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. In the example text, bold covers 0
                // to 5 ("08:15") and then 9 to 17 (" — 12:40"), and grey covers 6 to 9 ("SVO") and
                // 18 to 21 ("LED").
                spannableText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, departureTimeString.length(), 33);
                spannableText.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), timeText.indexOf(departureAirportCode) + departureAirportCode.length(), timeText.lastIndexOf(arrivalAirportCode) - 1, 33);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), departureTimeString.length() + 1, timeText.indexOf(departureAirportCode) + departureAirportCode.length(), 33);
                spannableText.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey_dark)), timeText.lastIndexOf(arrivalAirportCode), timeText.length(), 33);
                // The three fields are reset because the loop below adds to them.
                styledLabel.startIndex = 0;
                styledLabel.endIndex = 0;
                styledLabel.color = 0;
                // startIndex collects layoverMinutes and endIndex collects durationMinutes. For
                // example, legs of 90 and 60 minutes with a 45-minute layover give 45 and 150, and
                // color becomes 195.
                for (int i2 = 0; i2 < list.size(); i2++) {
                    FlightLeg leg = (FlightLeg) list.get(i2);
                    styledLabel.startIndex += leg.layoverMinutes;
                    styledLabel.endIndex += leg.durationMinutes;
                }
                styledLabel.tooltip = Formatters.formatDuration(context, styledLabel.color = styledLabel.startIndex + styledLabel.endIndex);
                int stops = list.size() - 1;
                String[] stringsArray = context.getResources().getStringArray(R.array.stops);
                String accessText;
                // Pick the plural form of the stops label by the stop count
                if (stops != 0) {
                    // Index 0 is for no stops, 1 for counts ending in 1, 2 for counts ending in 2
                    // to 4, and 3 for the rest, with 5 to 20 always 3. So 1 gives [1], 3 gives
                    // [2], 11 gives [3], 21 gives [1] and 22 gives [2].
                    accessText = stops > 4 && stops < 21 ? stops + " " + stringsArray[3] : (stops % 10 != 1 ? (stops % 10 <= 1 || stops % 10 >= 5) ? stops + " " + stringsArray[3] : stops + " " + stringsArray[2] : stops + " " + stringsArray[1]);
                } else {
                    accessText = stringsArray[0];
                }
                styledLabel.accessibilityText = accessText;
                labels.add(styledLabel);
            }
            // Clearing the cache makes getCheapestOption recompute it from the current options.
            // The results of the four calls are discarded.
            flight.cheapestOption = null;
            flight.getCheapestOption();
            flight.getStops();
            flight.getDuration();
            flight.getLayover();
        }
        // Bounds move to the new flights before matching runs against them.
        updateFilters();
        applyFilters();
    }

    /**
     * Returns every present filter to its reset state and clears dirty, without refiltering;
     * filteredFlights stays as it was until applyFilters runs.
     */
    public final void resetFilters() {
        RangeFilter rangeFilter = this.priceRange;
        if (rangeFilter != null) {
            rangeFilter.reset();
        }
        StopsFilter stopsFilter = this.stopsFilter;
        if (stopsFilter != null) {
            stopsFilter.reset();
        }
        RangeFilter departureTimeRange = this.departureTimeRange;
        if (departureTimeRange != null) {
            departureTimeRange.reset();
        }
        // Multi-city ranges are reset only for a MULTICITY trip.
        if (this.searchParams.tripType == SearchParams.TripType.MULTICITY) {
            ArrayList<RangeFilter> arrayList = this.multiCityRanges;
            if (arrayList != null) {
                Iterator<RangeFilter> it = arrayList.iterator();
                while (it.hasNext()) {
                    it.next().reset();
                }
            }
        }
        RangeFilter returnDepartureRange = this.returnDepartureRange;
        if (returnDepartureRange != null) {
            returnDepartureRange.reset();
        }
        RangeFilter stopsDurationRange = this.stopsDurationRange;
        if (stopsDurationRange != null) {
            stopsDurationRange.reset();
        }
        RangeFilter durationRange = this.durationRange;
        if (durationRange != null) {
            durationRange.reset();
        }
        ListFilter airportFilter = this.airportFilter;
        if (airportFilter != null) {
            airportFilter.reset();
        }
        ListFilter airlineFilter = this.airlineFilter;
        if (airlineFilter != null) {
            airlineFilter.reset();
        }
        SetFilter setFilter = this.aircraftFilter;
        if (setFilter != null) {
            setFilter.reset();
        }
        ListFilter agencyFilter = this.agencyFilter;
        if (agencyFilter != null) {
            // Re-select every agency
            Iterator<Gate> gateIterator = ((HashMap<Gate, Boolean>) agencyFilter.items).keySet().iterator();
            while (gateIterator.hasNext()) {
                ((HashMap<Gate, Boolean>) agencyFilter.items).put(gateIterator.next(), Boolean.TRUE);
            }
        }
        ListFilter allianceFilter = this.allianceFilter;
        if (allianceFilter != null) {
            allianceFilter.reset();
        }
        BaggageFilter baggageFilter = this.baggageFilter;
        if (baggageFilter != null) {
            // Only the enabled flag is turned off here.
            baggageFilter.enabled = false;
        }
        this.dirty = false;
    }

    /**
     * Takes a copy of every filter, the dirty flag, the sort mode and the current filtered list.
     * Multi-city ranges are not copied. Any null filter makes this throw.
     */
    public final void saveFilterState() {
        this.savedPriceRange = this.priceRange.clone();
        this.savedStopsFilter = this.stopsFilter.clone();
        this.savedDepartureTimeRange = this.departureTimeRange.clone();
        this.savedReturnDepartureRange = this.returnDepartureRange.clone();
        this.savedStopsDurationRange = this.stopsDurationRange.clone();
        this.savedDurationRange = this.durationRange.clone();
        this.savedAirportFilter = this.airportFilter.copy();
        this.savedAirlineFilter = this.airlineFilter.copy();
        this.savedAircraftFilter = this.aircraftFilter.clone();
        ListFilter agencyFilter = this.agencyFilter;
        // The empty set and 0 given here are replaced at once by a copy of the live agency map, so
        // later changes to the live map leave the saved selection as it was.
        ListFilter savedAgency = new ListFilter(new HashSet(), 0);
        savedAgency.items = new HashMap(agencyFilter.items);
        this.savedAgencyFilter = savedAgency;
        this.savedAllianceFilter = this.allianceFilter.copy();
        BaggageFilter baggageFilter = this.baggageFilter;
        // Only the enabled flag is copied into the fresh filter.
        BaggageFilter savedBaggage = new BaggageFilter();
        savedBaggage.enabled = baggageFilter.enabled;
        this.savedBaggageFilter = savedBaggage;
        this.savedDirty = this.dirty;
        this.savedSortMode = this.sortMode;
        this.savedFilteredFlights.clear();
        // The saved list holds the same Flight objects, not copies.
        this.savedFilteredFlights.addAll(this.filteredFlights);
    }

    /**
     * Puts back the filters saveFilterState saved (multi-city ranges are not saved). The saved
     * objects become the live ones, so a new saveFilterState is needed before the next restore.
     */
    public final void restoreFilterState() {
        // Without a prior saveFilterState these fields are null, and the live filters become null.
        this.priceRange = this.savedPriceRange;
        this.stopsFilter = this.savedStopsFilter;
        this.departureTimeRange = this.savedDepartureTimeRange;
        this.returnDepartureRange = this.savedReturnDepartureRange;
        this.stopsDurationRange = this.savedStopsDurationRange;
        this.durationRange = this.savedDurationRange;
        this.airportFilter = this.savedAirportFilter;
        this.airlineFilter = this.savedAirlineFilter;
        this.aircraftFilter = this.savedAircraftFilter;
        this.agencyFilter = this.savedAgencyFilter;
        this.allianceFilter = this.savedAllianceFilter;
        this.baggageFilter = this.savedBaggageFilter;
        this.dirty = this.savedDirty;
        this.sortMode = this.savedSortMode;
    }

    public final void applyFilters() {
        // Makes sure a baggage filter exists before matching, since resetFilters and
        // getActiveFilters treat it as optional.
        if (this.baggageFilter == null) {
            this.baggageFilter = new BaggageFilter();
        }
        // Iterates a copy of allFlights, so filteredFlights keeps allFlights order.
        ArrayList arrayList = new ArrayList(this.allFlights);
        this.filteredFlights.clear();
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            Flight flight = (Flight) it.next();
            if (this.flightMatcher.matches(flight)) {
                this.filteredFlights.add(flight);
            }
        }
    }

    /**
     * For any trip type other than MULTICITY, the single departure range is returned whatever i
     * is.
     */
    public final RangeFilter getMultiCityRange(int i) {
        Long zero = 0L;
        if (this.searchParams.tripType != SearchParams.TripType.MULTICITY) {
            return this.departureTimeRange;
        }
        if (this.multiCityRanges == null) {
            this.multiCityRanges = new ArrayList<>();
        }
        // Pads with 0-to-0 ranges until index i exists. For example, i = 2 on an empty list adds
        // three ranges.
        while (this.multiCityRanges.size() <= i) {
            this.multiCityRanges.add(new RangeFilter(zero, zero));
        }
        return this.multiCityRanges.get(i);
    }

    /**
     * Lists the filter types to offer, in a fixed order. Ranges count when hasRange is true, list
     * and set filters count when they hold more than one item, and baggage and airport count
     * whenever they exist.
     */
    public final ArrayList getActiveFilters() {
        ArrayList arrayList = new ArrayList();
        RangeFilter rangeFilter = this.priceRange;
        if (rangeFilter != null && rangeFilter.hasRange()) {
            arrayList.add(FilterType.PRICE);
        }
        StopsFilter stopsFilter = this.stopsFilter;
        if (stopsFilter != null && stopsFilter.items.size() > 1) {
            arrayList.add(FilterType.STOPS);
        }
        if (this.baggageFilter != null) {
            arrayList.add(FilterType.BAGGAGE);
        }
        ListFilter airlineFilter = this.airlineFilter;
        if (airlineFilter != null && airlineFilter.items.size() > 1) {
            arrayList.add(FilterType.AIRLINE);
        }
        RangeFilter departureTimeRange = this.departureTimeRange;
        if (departureTimeRange != null && departureTimeRange.hasRange()) {
            arrayList.add(FilterType.DEPARTURE_TIME);
        }
        // Return departure times are offered only for a ROUNDTRIP trip.
        if (this.searchParams.tripType == SearchParams.TripType.ROUNDTRIP) {
            RangeFilter returnDepartureRange = this.returnDepartureRange;
            if (returnDepartureRange != null && returnDepartureRange.hasRange()) {
                arrayList.add(FilterType.DEPARTURE_TIME_BACK);
            }
        }
        RangeFilter stopsDurationRange = this.stopsDurationRange;
        if (stopsDurationRange != null && stopsDurationRange.hasRange()) {
            arrayList.add(FilterType.STOPS_DURATION);
        }
        RangeFilter durationRange = this.durationRange;
        if (durationRange != null && durationRange.hasRange()) {
            arrayList.add(FilterType.DURATION);
        }
        ListFilter airportFilter = this.airportFilter;
        if (airportFilter != null) {
            arrayList.add(FilterType.AIRPORT);
        }
        SetFilter setFilter = this.aircraftFilter;
        if (setFilter != null && setFilter.items.size() > 1) {
            arrayList.add(FilterType.AICRAFT);
        }
        ListFilter agencyFilter = this.agencyFilter;
        if (agencyFilter != null && agencyFilter.items.size() > 1) {
            arrayList.add(FilterType.AGENCY);
        }
        ListFilter allianceFilter = this.allianceFilter;
        if (allianceFilter != null && allianceFilter.items.size() > 1) {
            arrayList.add(FilterType.ALLIANCE);
        }
        return arrayList;
    }

    /**
     * Starts a new search by emptying both flight lists and creating every filter. The bounds come
     * from an empty flight list, and updateFilters replaces them once processFlights runs.
     */
    public final void initFilters() {
        this.allFlights.clear();
        this.filteredFlights.clear();
        FilterSummary filterSummary = new FilterSummary(this.allFlights);
        this.priceRange = new RangeFilter(filterSummary.priceMin, filterSummary.priceMax);
        // The highest stop count the filter offers is one less than the number of entries in
        // R.array.filter_stops.
        this.stopsFilter = new StopsFilter(filterSummary.stopsSet, App.getInstance().getResources().getStringArray(R.array.filter_stops).length - 1);
        this.departureTimeRange = new RangeFilter(filterSummary.departureRangeStart(-1), filterSummary.departureRangeEnd(-1));
        if (this.searchParams.tripType == SearchParams.TripType.MULTICITY) {
            this.multiCityRanges = new ArrayList<>();
            // Builds one range per search segment, matched by index.
            for (int i = 0; i < this.searchParams.segments.size(); i++) {
                this.multiCityRanges.add(new RangeFilter(filterSummary.departureRangeStart(i), filterSummary.departureRangeEnd(i)));
            }
        }
        this.returnDepartureRange = new RangeFilter(filterSummary.returnDepartureMin, filterSummary.returnDepartureMax);
        this.stopsDurationRange = new RangeFilter(filterSummary.stopsDurationMin, filterSummary.stopsDurationMax);
        this.durationRange = new RangeFilter(filterSummary.durationMin, filterSummary.durationMax);
        this.airportFilter = new ListFilter(filterSummary.airports, 1);
        this.airlineFilter = new ListFilter(filterSummary.airlines, 1);
        this.aircraftFilter = new SetFilter(filterSummary.aircraft, 1);
        // The agency filter is the only one built with 0, as is the saved copy in saveFilterState.
        this.agencyFilter = new ListFilter(filterSummary.agencies, 0);
        this.allianceFilter = new ListFilter(filterSummary.alliances, 1);
        this.baggageFilter = new BaggageFilter();
        // Marks the manager as not ready; processFlights does not set it back.
        this.ready = false;
        System.gc();
    }

    /**
     * Follows the offers into another currency, in which each costs factor times what it did: a
     * price range the user chose is converted with them, and the bounds are the flights' again.
     */
    public final void convertPriceRange(double factor) {
        if (this.priceRange != null) {
            this.priceRange.convert(factor);
            FilterSummary filterSummary = new FilterSummary(this.allFlights);
            this.priceRange.updateBounds(filterSummary.priceMin, filterSummary.priceMax);
        }
    }

    /**
     * Moves every filter's bounds and item sets to the flights now in allFlights. Any null filter
     * makes this throw.
     */
    public final void updateFilters() {
        FilterSummary filterSummary = new FilterSummary(this.allFlights);
        this.priceRange.updateBounds(filterSummary.priceMin, filterSummary.priceMax);
        StopsFilter stopsFilter = this.stopsFilter;
        int length = App.getInstance().getResources().getStringArray(R.array.filter_stops).length - 1;
        HashSet set = filterSummary.stopsSet;
        stopsFilter.update(set);
        // maxStops is recomputed from the resource each time, as in initFilters.
        stopsFilter.maxStops = length;
        this.departureTimeRange.updateBounds(filterSummary.departureRangeStart(-1), filterSummary.departureRangeEnd(-1));
        if (this.searchParams.tripType == SearchParams.TripType.MULTICITY) {
            if (this.multiCityRanges == null) {
                this.multiCityRanges = new ArrayList<>();
            }
            // Each new range is made for index multiCityRanges.size(), so range k gets segment k's
            // bounds. Ranges beyond the segment count are kept.
            while (this.multiCityRanges.size() < this.searchParams.segments.size()) {
                this.multiCityRanges.add(new RangeFilter(Long.valueOf(filterSummary.departureRangeStart(this.multiCityRanges.size())), Long.valueOf(filterSummary.departureRangeEnd(this.multiCityRanges.size()))));
            }
            for (int i = 0; i < this.multiCityRanges.size(); i++) {
                this.multiCityRanges.get(i).updateBounds(filterSummary.departureRangeStart(i), filterSummary.departureRangeEnd(i));
            }
        }
        this.returnDepartureRange.updateBounds(filterSummary.returnDepartureMin, filterSummary.returnDepartureMax);
        this.stopsDurationRange.updateBounds(filterSummary.stopsDurationMin, filterSummary.stopsDurationMax);
        this.durationRange.updateBounds(filterSummary.durationMin, filterSummary.durationMax);
        this.airportFilter.update(filterSummary.airports);
        this.airlineFilter.update(filterSummary.airlines);
        this.aircraftFilter.update(filterSummary.aircraft);
        // Rebuild the agency selection, keeping the previous state of agencies still present
        ListFilter agencyFilter = this.agencyFilter;
        // Entries are copied before the map is cleared. For example, {A=false, B=true} with
        // agencies now A and C becomes {A=false, C=true}: new agencies start selected and absent
        // ones are dropped.
        HashMap map = new HashMap(agencyFilter.items);
        agencyFilter.items.clear();
        Iterator<Gate> it = filterSummary.agencies.iterator();
        while (it.hasNext()) {
            Gate next = it.next();
            Boolean bool = (Boolean) map.get(next);
            agencyFilter.items.put(next, Boolean.valueOf(bool != null ? bool.booleanValue() : true));
        }
        this.allianceFilter.update(filterSummary.alliances);
    }
}
