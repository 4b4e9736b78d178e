/*
 * Builds the filter screen for flight results as a vertical list of groups: one sort group, then
 * one group for each filter type the shared FlightFilterManager reports. initFilters turns each
 * type into a FilterGroup, fills its header, and asks createFilterView for the matching control.
 * createFilterView reads the current state straight from the manager singleton and attaches a
 * change callback that points back to this view. updateItemBackgrounds then tints every group
 * whose filter is in use. Apart from the filterItems list, whose positions also serve as click
 * tags, this view keeps no filter state, and clearFilters rebuilds everything from the manager.
 */
package net.zentero.zentero.ui.views.filters;

import app.results.ClickActionListener;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import filters.FilterCheckListener;
import filters.FilterGroup;
import filters.FilterLoadCallback;
import filters.FilterRefreshCallback;
import filters.FilterType;
import filters.FiltersListener;

import net.zentero.zentero.ui.views.filters.subviews.FilterItem;
import net.zentero.zentero.ui.views.filters.subviews.FilterListItemMapper;
import net.zentero.zentero.ui.views.filters.subviews.FilterListView;
import net.zentero.zentero.ui.views.filters.subviews.FilterRangeView;
import net.zentero.zentero.ui.views.filters.subviews.ItemType;
import app.filters.SortOptionsGroup;

import filters.ListFilter;
import filters.StopsFilter;

import filters.BaggageFilter;
import filters.RangeFilter;
import filters.SetFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import flights.Airline;
import flights.FlightLeg;
import flights.Gate;
import flights.SearchRequest;

import locale.AppUtils;

import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;

// Scrollable list of filter groups
public class FiltersView extends ScrollView {
    
    /**
     * Only stored here; no code in this class calls it.
     */
    public FiltersListener filtersListener;
    /**
     * Groups in screen order, with the sort group at index 0 and the manager's filter types after
     * it. Each header view carries its position as a tag, so the list must not be reordered while
     * those views exist. clearFilters empties the list before rebuilding.
     */
    public final ArrayList<FilterGroup> filterItems = new ArrayList<>();

    public static final int DEFAULT_SORT_INDEX = 0;

    /**
     * Header titles indexed by FilterType ordinal minus one, so the resource array must follow the
     * enum order. It is loaded in initFilters, not in the constructor.
     */
    public String[] filterGroupNames;
    /**
     * Passed to createStringItems for the alliance list. It must be set before createFilterView
     * runs, which initFilters ensures by reading resources before it builds any group.
     */
    public String otherAlliancesLabel;
    /**
     * Labels indexed by the manager's sortMode, shown in the sort group's header.
     */
    public String[] sortValues;
    public String[] stopNames;
    /**
     * Supplies the row labels for the list filters. Its select-all caption, airport section
     * captions and stop names are all filled in the constructor.
     */
    public final FilterListItemMapper filterLabels;
    
    /**
     * Shared by every range view, including each multi-city segment. clearFilters calls onRefresh
     * on it after a rebuild.
     */
    public final FilterRefreshCallback filterChangeListener = new FilterRefreshCallback(this);
    /**
     * Set on every group header; the header's tag holds its index in filterItems.
     */
    public final ClickActionListener itemClickListener = new ClickActionListener(this, 4);
    /**
     * A separate instance handed only to the sort group.
     */
    public final FilterRefreshCallback sortChangeListener = new FilterRefreshCallback(this);

    public FiltersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // filterLabels must be assigned before initFilters runs. createFilterView reads it for the
        // alliance, agency, stops, airport, aircraft and airline lists, so a later assignment
        // would fail inside the first build.
        FilterListItemMapper labels = new FilterListItemMapper(this);
        Resources res = getResources();
        labels.selectAll = res.getString(R.string.txt_select_all);
        labels.originDestination = res.getString(R.string.txt_airports_border);
        labels.layover = res.getString(R.string.txt_airports_delay);
        labels.filterStops = res.getStringArray(R.array.filter_stops);
        filterLabels = labels;
        // The groups are built here and by clearFilters, which first removes the old layout. A
        // ScrollView accepts a single direct child, so a second layout would fail when added and
        // end in the error toast.
        initFilters();
    }

    /**
     * Builds the content view for one group from the manager's current state. Nothing is cached,
     * so every call creates new widgets that show the filters as they are now. List groups get a
     * callback built from this view and the filter they edit; range groups share
     * filterChangeListener.
     */
    public final View createFilterView(FilterType filterType) {
        FlightFilterManager filterManager = FlightFilterManager.getInstance();

        switch (filterType) {
            case SORT:
                // The sort group starts with the manager's current mode selected and reports
                // changes through sortChangeListener rather than filterChangeListener.
                int currentSort = filterManager.sortMode;
                FilterRefreshCallback onSortChanged = sortChangeListener;
                Context context = getContext();
                return new SortOptionsGroup(context, onSortChanged, currentSort);

            case PRICE:
                RangeFilter priceRangeFilter = filterManager.priceRange;
                Context priceCtx = getContext();
                FilterRefreshCallback onPriceChanged = filterChangeListener;
                // Price and duration pass false as the fifth argument, where the time-of-day and
                // stop-duration ranges pass true. Every range view here passes true as the last
                // argument.
                return new FilterRangeView(priceCtx, onPriceChanged, filterType, priceRangeFilter, false, true);

            case DURATION:
                RangeFilter durationRangeFilter = filterManager.durationRange;
                return new FilterRangeView(getContext(), filterChangeListener, filterType, durationRangeFilter, false, true);

            case BAGGAGE:
                BaggageFilter baggageFilter = filterManager.baggageFilter;
                Context baggageCtx = getContext();
                LinearLayout baggageParent = new LinearLayout(baggageCtx);
                baggageParent.setOrientation(LinearLayout.VERTICAL);
                // 16dp at the sides and 8dp at top and bottom, converted to pixels for the screen
                // density. The airline group uses the same padding.
                int padding16dp = AppUtils.dpToPx(getContext(), 16);
                int padding8dp = AppUtils.dpToPx(getContext(), 8);
                baggageParent.setPadding(padding16dp, padding8dp, padding16dp, padding8dp);
                
                CheckBox baggageCheckBox = new CheckBox(getContext());
                baggageCheckBox.setText(getContext().getString(R.string.txt_only_with_baggage));
                // The box starts from the filter's enabled flag, the same flag
                // updateItemBackgrounds checks to highlight this group.
                baggageCheckBox.setChecked(baggageFilter.enabled);
                baggageCheckBox.setOnCheckedChangeListener(new FilterCheckListener(this, baggageFilter, 1));
                
                baggageParent.addView(baggageCheckBox);
                return baggageParent;

            case ALLIANCE:
                ListFilter allianceFilter = filterManager.allianceFilter;
                // Alliances and aircraft build their rows through the mapper, while the other
                // lists build rows by hand. Only the alliance list gets the extra caption loaded
                // in initFilters.
                List<FilterItem> allianceOptions = filterLabels.createStringItems(allianceFilter, otherAlliancesLabel);

                FilterLoadCallback onAllianceSet = new FilterLoadCallback(this, allianceFilter, 2);
                return new FilterListView(getContext(), onAllianceSet, allianceOptions);

            case AGENCY:
                ListFilter agencyFilter = filterManager.agencyFilter;
                Context ctx = getContext();
                LinearLayout wrapper = new LinearLayout(ctx);
                wrapper.setOrientation(LinearLayout.VERTICAL);
                
                // Rows come from the filter's own keys, sorted by gate name ignoring case, so
                // their order does not depend on the map's iteration order.
                Set<Gate> gatesSet = agencyFilter.items.keySet();
                ArrayList<Gate> gates = new ArrayList<>(gatesSet);
                Collections.sort(gates, (a, b) -> a.gateName.compareToIgnoreCase(b.gateName));
                
                ArrayList<FilterItem> gateOptions = new ArrayList<>();
                for (Gate gate : gates) {
                    String gateName = gate.gateName;
                    boolean isActive = agencyFilter.isSelected(gate);
                    FilterItem option = new FilterItem(gateName, isActive, ItemType.TEXT_AND_CHECKBOX);
                    gateOptions.add(option);
                }
                
                // A select-all row is put first only when there are at least three gate rows. Two
                // gates give two rows; three gates give four, with select-all at index 0. Its
                // check mark mirrors isAllSelected.
                if (gateOptions.size() >= 3) {
                    String selectAll = filterLabels.selectAll;
                    boolean selectAllChecked = agencyFilter.isAllSelected();
                    FilterItem selectAllOption = new FilterItem(selectAll, selectAllChecked, ItemType.SELECT_ALL);
                    gateOptions.add(0, selectAllOption);
                }
                
                Context gateListCtx = getContext();
                SelectionCallback callback =
                        new SelectionCallback(2, this, agencyFilter);
                
                FilterListView gateListView = new FilterListView(gateListCtx, callback, gateOptions);
                // The agency list is wrapped in a vertical layout; the stops list is returned
                // directly.
                wrapper.addView(gateListView);
                return wrapper;

            case STOPS:
                StopsFilter stopsFilter = filterManager.stopsFilter;
                FilterListItemMapper stopLabels = filterLabels;
                Set<Integer> stopOptions = stopsFilter.items.keySet();
                // The TreeSet orders stop counts ascending, so rows run from the fewest stops
                // upward.
                TreeSet<Integer> sortedStops = new TreeSet<>(stopOptions);
                
                ArrayList<FilterItem> stopFilterOptions = new ArrayList<>();
                for (int stopIndex : sortedStops) {
                    // Keys with no entry in the stop-names resource get no row. With three names
                    // and keys {0, 1, 4}, only 0 and 1 are listed.
                    if (stopIndex >= 0 && stopIndex < stopLabels.filterStops.length) {
                        boolean stopActive = stopsFilter.isSelected(stopIndex);
                        FilterItem stopOption = new FilterItem(stopLabels.filterStops[stopIndex], stopActive, ItemType.TEXT_AND_CHECKBOX);
                        stopFilterOptions.add(stopOption);
                    }
                }
                
                // The threshold counts only rows that got a label. In the case above two rows
                // remain, so no select-all row is added even though the filter holds three keys.
                if (stopFilterOptions.size() >= 3) {
                    String selectAllLabel = stopLabels.selectAll;
                    boolean allSelected = stopsFilter.isAllSelected();
                    FilterItem selectAllStops = new FilterItem(selectAllLabel, allSelected, ItemType.SELECT_ALL);
                    stopFilterOptions.add(0, selectAllStops);
                }
                
                SelectionCallback stopCallback =
                        new SelectionCallback(1, this, stopsFilter);
                return new FilterListView(getContext(), stopCallback, stopFilterOptions);

            case DEPARTURE_TIME_BACK:
                RangeFilter returnDepartureRangeFilter = filterManager.returnDepartureRange;
                return new FilterRangeView(getContext(), filterChangeListener, filterType, returnDepartureRangeFilter, true, true);

            case DEPARTURE_TIME:
                RangeFilter departureRangeFilter = filterManager.departureTimeRange;
                SearchParams searchParams = filterManager.searchParams;
                
                // A multi-city trip gets one range per segment from getMultiCityRange. The single
                // departure range read above is used only for other trip types.
                if (searchParams.tripType == SearchParams.TripType.MULTICITY) {
                    Context multiCtx = getContext();
                    LinearLayout multiLayout = new LinearLayout(multiCtx);
                    multiLayout.setOrientation(LinearLayout.VERTICAL);
                    
                    // One departure time range per multi-city segment
                    for (int i = 0; i < filterManager.searchParams.segments.size(); i++) {
                        SearchRequest seg = filterManager.searchParams.segments.get(i);

                        LinearLayout segmentContainer = new LinearLayout(getContext());
                        segmentContainer.setOrientation(LinearLayout.VERTICAL);
                        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, with height
                        // fitted to the content.
                        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(-1, -2);
                        
                        segmentContainer.setLayoutParams(containerParams);
                        TextView segmentLabel = new TextView(getContext());
                        // The caption reads "A - B" from the segment's origin and destination city
                        // names.
                        String label = seg.origin.getCityName() + " - " + seg.destination.getCityName();
                        segmentLabel.setText(label);
                        segmentLabel.setTextAppearance(android.R.style.TextAppearance_DeviceDefault_Medium);
                        segmentLabel.setTypeface(null, Typeface.BOLD);
                        segmentLabel.setGravity(Gravity.CENTER);
                        
                        // 30 raw pixels under the caption, not converted from dp like the other
                        // paddings.
                        segmentLabel.setPadding(0, 0, 0, 30);
                        segmentContainer.addView(segmentLabel);
                        
                        // Segment index i ties this view to the i-th range. updateItemBackgrounds
                        // walks the same indexes to decide this group's highlight.
                        RangeFilter segmentRange = filterManager.getMultiCityRange(i);
                        Context segFilterCtx = getContext();
                        FilterRangeView segmentRangeView = new FilterRangeView(segFilterCtx, filterChangeListener, filterType, segmentRange, true, true);
                        segmentContainer.addView(segmentRangeView);
                        
                        multiLayout.addView(segmentContainer);
                    }
                    
                    return multiLayout;
                }
                
                return new FilterRangeView(getContext(), filterChangeListener, filterType, departureRangeFilter, true, true);

            case AIRPORT:
                ListFilter airportFilter = filterManager.airportFilter;
                // The airport filter's keys are airport names, compared below with names taken
                // from the flights.
                Set<String> airportPairs = airportFilter.items.keySet();
                ArrayList<String> airports = new ArrayList<>(airportPairs);
                
                HashSet<String> usedAirports = new HashSet<>();
                HashSet<String> allAirports = new HashSet<>();
                
                // Airports at the ends of the found routes
                ArrayList<Flight> flights = filterManager.allFlights;
                // Walks a copy of the flight list, so the loop works on a snapshot taken here.
                Iterator<Flight> flightIter = new ArrayList<>(flights).iterator();
                while (flightIter.hasNext()) {
                    ArrayList<List<FlightLeg>> legPairs = flightIter.next().legs;
                    // Each leg list's first departure and last arrival are the route ends. A list
                    // with no legs makes get(0) throw, and initFilters' catch turns that into the
                    // error toast.
                    for (List<FlightLeg> pair : legPairs) {
                        FlightLeg firstLeg = pair.get(0);
                        int lastIndex = pair.size() - 1;
                        FlightLeg lastLeg = pair.get(lastIndex);
                        usedAirports.add(firstLeg.departureAirport.name);
                        usedAirports.add(lastLeg.arrivalAirport.name);
                    }
                }
                
                // Only filter keys that never appear as a route end go into the second set. Route
                // ends are already in usedAirports.
                int airportIndex = 0;
                while (airportIndex < airports.size()) {
                    String airport = airports.get(airportIndex);
                    if (!usedAirports.contains(airport)) {
                        allAirports.add(airport);
                    }
                    airportIndex++;
                }
                
                // Both sections are sorted by name ignoring case.
                Comparator<String> airportComparator = String::compareToIgnoreCase;
                ArrayList usedList = new ArrayList(usedAirports);
                ArrayList allList = new ArrayList(allAirports);
                Collections.sort(usedList, airportComparator);
                Collections.sort(allList, airportComparator);
                
                ArrayList<FilterItem> airportFilterOptions = new ArrayList<>();
                // This threshold counts filter keys, not rows. Keys {A, B, C} with A and C as
                // route ends give: select-all, the first caption, A, C, the second caption, then
                // B.
                if (airports.size() >= 3) {
                    String selectAll = filterLabels.selectAll;
                    boolean airportsSelectAll = airportFilter.isAllSelected();
                    FilterItem selectAllAirports = new FilterItem(selectAll, airportsSelectAll, ItemType.SELECT_ALL);
                    airportFilterOptions.add(0, selectAllAirports);
                }
                
                String usedAirportsLabel;
                if (!usedList.isEmpty()) {
                    usedAirportsLabel = filterLabels.originDestination;
                    // Caption rows are LABEL items created unchecked. A section and its caption
                    // are left out when the section has no airports.
                    FilterItem usedLabel = new FilterItem(usedAirportsLabel, false, ItemType.LABEL);
                    airportFilterOptions.add(usedLabel);
                    
                    Iterator<String> usedIter = usedList.iterator();
                    while (usedIter.hasNext()) {
                        String airport = usedIter.next();
                        boolean isSelected = airportFilter.isSelected(airport);
                        FilterItem airportOption = new FilterItem(airport, isSelected, ItemType.TEXT_AND_CHECKBOX);
                        airportFilterOptions.add(airportOption);
                    }
                }
                
                if (!allList.isEmpty()) {
                    String allAirportsLabel = filterLabels.layover;
                    FilterItem allLabel = new FilterItem(allAirportsLabel, false, ItemType.LABEL);
                    airportFilterOptions.add(allLabel);
                    
                    Iterator<String> allIter = allList.iterator();
                    while (allIter.hasNext()) {
                        String airport = allIter.next();
                        boolean isSelected = airportFilter.isSelected(airport);
                        FilterItem airportOption = new FilterItem(airport, isSelected, ItemType.TEXT_AND_CHECKBOX);
                        airportFilterOptions.add(airportOption);
                    }
                }
                
                FilterLoadCallback airportCallback = new FilterLoadCallback(this, airportFilter, 0);
                Context listCtx = getContext();
                return new FilterListView(listCtx, airportCallback, airportFilterOptions);

            case AICRAFT:
                SetFilter aircraftFilter = filterManager.aircraftFilter;
                // Aircraft pass no extra caption, unlike alliances.
                List<FilterItem> aircraftOptions = filterLabels.createStringItems(aircraftFilter, null);
                
                FilterLoadCallback onAircraftSet = new FilterLoadCallback(this, aircraftFilter, 3);
                return new FilterListView(getContext(), onAircraftSet, aircraftOptions);

            case STOPS_DURATION:
                RangeFilter stopsDurationRangeFilter = filterManager.stopsDurationRange;
                return new FilterRangeView(getContext(), filterChangeListener, filterType, stopsDurationRangeFilter, true, true);

            case AIRLINE:
                ListFilter airlineFilter = filterManager.airlineFilter;
                // The same singleton as filterManager, fetched again.
                FlightFilterManager filterInst = FlightFilterManager.getInstance();
                
                Context airlineCtx = getContext();
                LinearLayout airlineParent = new LinearLayout(airlineCtx);
                airlineParent.setOrientation(LinearLayout.VERTICAL);
                
                int p16 = AppUtils.dpToPx(getContext(), 16);
                int p8 = AppUtils.dpToPx(getContext(), 8);
                airlineParent.setPadding(p16, p8, p16, p8);
                Context switchCtx = getContext();
                LinearLayout switchLayout = new LinearLayout(switchCtx);
                switchLayout.setOrientation(LinearLayout.HORIZONTAL);
                
                int p0 = AppUtils.dpToPx(getContext(), 0);
                int p8inner = AppUtils.dpToPx(getContext(), 8);
                switchLayout.setPadding(p0, p8inner, p0, p8inner);
                switchLayout.setGravity(Gravity.CENTER_VERTICAL);
                Context labelCtx = getContext();
                TextView singleAirlineLabel = new TextView(labelCtx);
                singleAirlineLabel.setText(getContext().getString(R.string.txt_single_airline_only));
                singleAirlineLabel.setTextSize(16.0F);
                singleAirlineLabel.setTextColor(Color.BLACK);
                // Width 0 with weight 1 lets the label take all the width the switch leaves, which
                // pushes the switch to the right end.
                singleAirlineLabel.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 1.0F));
                
                Context switchItemCtx = getContext();
                Switch singleAirlineSwitch = new Switch(switchItemCtx);
                // The switch mirrors the manager's dirty flag, which updateItemBackgrounds also
                // treats as enough to highlight this group.
                singleAirlineSwitch.setChecked(filterInst.dirty);
                singleAirlineSwitch.setOnCheckedChangeListener(new FilterCheckListener(this, filterInst, 0));
                
                switchLayout.addView(singleAirlineLabel);
                switchLayout.addView(singleAirlineSwitch);
                airlineParent.addView(switchLayout);
                
                FilterListItemMapper labels = filterLabels;
                String allLabel = labels.selectAll;
                ArrayList<Flight> allFlights = filterInst.allFlights;
                // Collects every airline on any leg of any flight, walking a copy of the flight
                // list.
                Iterator<Flight> carrierFlightIter = new ArrayList<>(allFlights).iterator();
                HashSet<Airline> airlineSet = new HashSet<>();
                while (carrierFlightIter.hasNext()) {
                    ArrayList<List<FlightLeg>> legs = carrierFlightIter.next().legs;
                    Iterator<List<FlightLeg>> legIter = legs.iterator();
                    while (legIter.hasNext()) {
                        List<FlightLeg> pair = legIter.next();
                        Iterator<FlightLeg> legInnerIter = pair.iterator();
                        while (legInnerIter.hasNext()) {
                            FlightLeg leg = legInnerIter.next();
                            Airline carrier = leg.airline;
                            airlineSet.add(carrier);
                        }
                    }
                }
                
                // Maps airline name to code for the rows below. If two Airline objects share a
                // name, whichever the HashSet yields last wins.
                HashMap<String, String> airlineCodeMap = new HashMap<>();
                Iterator<Airline> airlineIter = airlineSet.iterator();
                while (airlineIter.hasNext()) {
                    Airline airline = airlineIter.next();
                    String airlineName = airline.name;
                    String airlineCode = airline.code;
                    airlineCodeMap.put(airlineName, airlineCode);
                }
                
                Set<String> airlineKeys = airlineFilter.items.keySet();
                ArrayList<String> airlineNames = new ArrayList<>(airlineKeys);
                // Drops the select-all caption in case the filter holds it as a key, so it never
                // shows as an ordinary airline. remove does nothing when the caption is absent.
                airlineNames.remove(allLabel);
                Collections.sort(airlineNames, String::compareToIgnoreCase);
                
                ArrayList<FilterItem> airlineOptions = new ArrayList<>();
                Iterator<String> airlineNameIter = airlineNames.iterator();
                while (airlineNameIter.hasNext()) {
                    String airlineName = airlineNameIter.next();
                    // Null when no leg carries an airline with this name; the row is still built,
                    // with a null code.
                    String airlineCode = airlineCodeMap.get(airlineName);
                    boolean isAirlineActive = airlineFilter.isSelected(airlineName);
                    FilterItem airlineOption = new FilterItem();
                    airlineOption.title = airlineName;
                    airlineOption.checked = isAirlineActive;
                    airlineOption.type = ItemType.TEXT_AND_CHECKBOX;
                    airlineOption.code = airlineCode;
                    airlineOptions.add(airlineOption);
                }
                
                // As with gates and stops, select-all is added only for three or more airline rows
                // and is placed at index 0.
                if (airlineOptions.size() >= 3) {
                    boolean allAirlinesSelected = airlineFilter.isAllSelected();
                    FilterItem allAirlinesOption = new FilterItem(allLabel, allAirlinesSelected, ItemType.SELECT_ALL);
                    airlineOptions.add(0, allAirlinesOption);
                }
                
                FilterLoadCallback onAirlineSet = new FilterLoadCallback(this, airlineFilter, 1);
                Context filterListCtx = getContext();
                FilterListView airlineListView = new FilterListView(filterListCtx, onAirlineSet, airlineOptions);
                airlineParent.addView(airlineListView);
                return airlineParent;

            default:
                Context defCtx = getContext();
                TextView defaultView = new TextView(defCtx);
                // Fallback for any type without a case, so the group still gets content.
                defaultView.setText("check for app updates");
                return defaultView;
        }
    }

    /**
     * Shows the message as a short toast when a context exists, and prints the stack trace in
     * every case. The 0 is the value of Toast.LENGTH_SHORT.
     */
    public final void showErrorWithLog(String message, Exception e) {
        if (getContext() != null) {
            Toast.makeText(getContext(), message, 0).show();
        }
        e.printStackTrace();
    }
    /**
     * Builds the whole layout. It loads resources, creates the sort group plus one group per
     * filter type, fills each header and content, wires clicks, then sets highlights. Any
     * exception ends in the error toast and leaves whatever was already added on screen. Called
     * from the constructor and from clearFilters.
     */
    public final void initFilters() {
        try {
            // Check if context is available
            if (getContext() == null) {
                showToast("Context is not available");
                showToast("Filter initialization error");
                return;
            }
            
            // Check network availability
            FlightFilterManager.getInstance();
            // When offline, no layout is added, so the view stays empty until initFilters runs
            // again.
            if (!AppUtils.isNetworkAvailable()) {
                showToast("No internet connection");
                return;
            }
            
            // Load string resources
            this.otherAlliancesLabel = getResources().getString(R.string.txt_alliances_other);
            this.filterGroupNames = getResources().getStringArray(R.array.filters_array);
            this.sortValues = getResources().getStringArray(R.array.sort_values);
            this.stopNames = getResources().getStringArray(R.array.filter_stops);
            
            // Validate resources were loaded
            if (this.otherAlliancesLabel == null || filterGroupNames == null || 
                sortValues == null || stopNames == null) {
                showToast("Resource loading error");
                return;
            }
            
            Context ctx = getContext();
            LinearLayout mainLayout = new LinearLayout(ctx);
            mainLayout.setOrientation(LinearLayout.VERTICAL);
            // The layout is attached before the types are checked, so with no filter types an
            // empty layout stays as the only child.
            addView(mainLayout);
            
            // Get filter types
            List<FilterType> filterTypes = FlightFilterManager.getInstance().getActiveFilters();
            if (filterTypes.isEmpty()) {
                showToast("No filters available");
                return;
            }
            
            for (FilterType type : filterTypes) {
                if (type != null) {
                    // Null entries from the manager are skipped, so they take no position in
                    // filterItems.
                    filterItems.add(new FilterGroup(type));
                }
            }
        
            FilterGroup sortGroup = new FilterGroup(FilterType.SORT);
            // Sort is inserted first whatever the manager returns. lastIndex is taken after the
            // insert so it points at the real last group.
            filterItems.add(0, sortGroup);
            int lastIndex = filterItems.size() - 1;
            
            // Build the view of each filter group
            for (int index = 0; index < filterItems.size(); ++index) {
                FilterGroup group = filterItems.get(index);
                if (group == null) continue;
            
                FilterType filterType = group.type;
                // Groups whose view comes back null are skipped but keep their slot, so the later
                // tags still match list positions.
                View groupView = group.getOrInflateView(getContext());
                
                if (groupView != null) {
                    // Full width, with height fitted to the group's content.
                    mainLayout.addView(groupView, -1, -2);
                    
                    if (filterType == FilterType.SORT) {
                        TextView sortValue = (TextView)groupView.findViewById(R.id.view_sorting_value);
                        if (sortValue != null) {
                            // The sort header shows the label for the current mode. A sortMode
                            // outside sortValues throws and lands in the catch, which stops the
                            // build.
                            int currentSort = FlightFilterManager.getInstance().sortMode;
                            sortValue.setText(sortValues[currentSort]);
                        }
                    } else {
                        // Titles are offset by one from the ordinal, so a type with ordinal 3
                        // takes filterGroupNames[2]. An index out of range leaves the header title
                        // unset here.
                        int groupIndex = filterType.ordinal() - 1;
                        if (groupIndex >= 0 && groupIndex < filterGroupNames.length) {
                            TextView groupTitle = (TextView)groupView.findViewById(R.id.view_filters_group_name);
                            if (groupTitle != null) {
                                groupTitle.setText(filterGroupNames[groupIndex]);
                            }
                        }
                    }
                    
                    ImageView arrow = group.findImageView(getContext());
                    if (arrow != null) {
                        arrow.setImageResource(R.drawable.ic_gray_down);
                    }
                    
                    View filterView = createFilterView(filterType);
                    FrameLayout viewContainer = group.findContentLayout(getContext());
                    // If the group has no content container this call throws, and no later group
                    // is built.
                    viewContainer.addView(filterView, -1, -2);
                    
                    View clickTarget = group.findGroupView(getContext());
                    if (clickTarget != null) {
                        // The tag is the group's position in filterItems, so a click can be traced
                        // back to its group.
                        clickTarget.setTag(Integer.valueOf(index));
                        clickTarget.setOnClickListener(itemClickListener);
                    }
                    
                    // Only the last group hides its divider, so no line trails the list.
                    if (index == lastIndex) {
                        View divider = group.getOrInflateView(getContext()).findViewById(R.id.divider);
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                }
            }
            
            // Runs after every group exists, so each one gets its starting highlight.
            updateItemBackgrounds();
        } catch (Exception e) {
            showErrorWithLog("Error initializing filters", e);
        }
    }

    public final void showToast(String message) {
        // Without a context the message is dropped silently.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    // Highlights the groups whose filter is in use
    public final void updateItemBackgrounds() {
        try {
            // Check network availability
            if (!AppUtils.isNetworkAvailable()) {
                showToast("No internet connection");
                return;
            }
            
            Iterator<FilterGroup> groupIter = filterItems.iterator();
            while (groupIter.hasNext()) {
                FilterGroup group = groupIter.next();
                if (group == null) continue;
                
                View groupView = group.getOrInflateView(getContext());
                if (groupView == null) continue;
                
                FlightFilterManager filterManager = FlightFilterManager.getInstance();
                SearchParams searchParams = filterManager.searchParams;
                // A case switches this to the light blue color only when its filter is in use.
                // SORT and any type without a case fall to default and stay transparent.
                int bgColor = android.R.color.transparent;

                switch (group.type) {
                    case PRICE:
                        RangeFilter priceRangeFilter = filterManager.priceRange;
                        if (priceRangeFilter != null && priceRangeFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case DURATION:
                        RangeFilter durationRangeFilter = filterManager.durationRange;
                        if (durationRangeFilter != null && durationRangeFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case BAGGAGE:
                        BaggageFilter baggageFilter = filterManager.baggageFilter;
                        if (baggageFilter != null && baggageFilter.enabled) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case ALLIANCE:
                        ListFilter allianceFilter = filterManager.allianceFilter;
                        if (allianceFilter != null && allianceFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case AGENCY:
                        ListFilter agencyFilter = filterManager.agencyFilter;
                        // Agencies count as filtered as soon as any agency is unchecked, not
                        // through isActive as the other list filters do.
                        if (agencyFilter != null && !agencyFilter.isAllSelected()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case STOPS:
                        StopsFilter stopsFilter = filterManager.stopsFilter;
                        if (stopsFilter != null && stopsFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case DEPARTURE_TIME_BACK:
                        RangeFilter returnDepartureRange = filterManager.returnDepartureRange;
                        if (returnDepartureRange != null && returnDepartureRange.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case DEPARTURE_TIME:
                        // For multi-city trips one active segment range is enough; the loop stops
                        // at the first.
                        if (searchParams.tripType == SearchParams.TripType.MULTICITY) {
                            boolean hasCustomRange = false;
                            
                            for (int i = 0; i < searchParams.segments.size(); i++) {
                                RangeFilter segmentRange = filterManager.getMultiCityRange(i);
                                if (segmentRange != null && segmentRange.isActive()) {
                                    hasCustomRange = true;
                                    break;
                                }
                            }
                            
                            if (hasCustomRange) {
                                bgColor = R.color.blue_light;
                            }
                        } else {
                            RangeFilter departureTimeRange = filterManager.departureTimeRange;
                            if (departureTimeRange != null && departureTimeRange.isActive()) {
                                bgColor = R.color.blue_light;
                            }
                        }
                        break;
                    case AIRPORT:
                        ListFilter airportFilter = filterManager.airportFilter;
                        if (airportFilter != null && airportFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case AIRLINE:
                        ListFilter airlineFilter = filterManager.airlineFilter;
                        boolean dirty = filterManager.dirty;
                        // The airline group is also highlighted when the dirty flag is set,
                        // matching the switch in its content.
                        if ((airlineFilter != null && airlineFilter.isActive()) || dirty) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case STOPS_DURATION:
                        RangeFilter stopsDurationRange = filterManager.stopsDurationRange;
                        if (stopsDurationRange != null && stopsDurationRange.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    case AICRAFT:
                        ListFilter aircraftFilter = filterManager.aircraftFilter;
                        if (aircraftFilter != null && aircraftFilter.isActive()) {
                            bgColor = R.color.blue_light;
                        }
                        break;
                    default:
                        bgColor = android.R.color.transparent;
                        break;
                }
                
                // bgColor is a resource id, which setBackgroundResource resolves. Every group is
                // set on each pass, which clears highlights that no longer apply.
                groupView.setBackgroundResource(bgColor);
            }
        } catch (Exception e) {
            showErrorWithLog("Error updating item backgrounds", e);
        }
    }

    public List<FilterGroup> getFilterItemList() {
        // Returns the field itself, not a copy, so changes through it also shift the indexes that
        // header tags refer to.
        return filterItems;
    }

    public void setFiltersListener(FiltersListener listener) {
        filtersListener = listener;
    }

    /**
     * Called after the filters were reset: applies them and builds every group again from their
     * new state, then tells the listener.
     */
    public final void clearFilters() {
        // Applied before the rebuild so the new views read the updated filter state.
        FlightFilterManager.getInstance().applyFilters();
        removeAllViews();
        // Clearing restarts positions at zero so new header tags match. Without it, the new groups
        // would follow the old ones and lastIndex would point past them.
        filterItems.clear();
        initFilters();
        // The listener is notified only after the new layout exists.
        filterChangeListener.onRefresh();
    }
}
