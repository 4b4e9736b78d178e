/*
 * Turns filter models into the flat row lists that FilterListView draws: checkable value rows,
 * label rows for groups, and a leading select-all row. Each builder reads the values from the
 * model, orders them, and gives each row the current isSelected flag of the model, so a list
 * reflects the model at the moment it is built. The title strings come from fields filled by
 * ButterKnife.bind in the constructor, so they are set before any builder can run.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.text.TextUtils;
import android.view.View;

import butterknife.BindArray;
import butterknife.BindString;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;

import filters.ListFilter;
import filters.StopsFilter;

import flights.FlightLeg;

public class FilterListItemMapper {
    @BindArray(R.array.filter_stops)
    public String[] filterStops;

    @BindString(R.string.txt_select_all)
    public String selectAll;

    @BindString(R.string.txt_airports_border)
    public String originDestination;

    @BindString(R.string.txt_airports_delay)
    public String layover;

    /**
     * Only resource fields are bound, read through the context of the given view; no child view is
     * looked up.
     */
    public FilterListItemMapper(View view) {
        ButterKnife.bind(this, view);
    }


    private FilterItem createSelectAllItem(boolean isChecked) {
        return new FilterItem(selectAll, isChecked, ItemType.SELECT_ALL);
    }

    /**
     * The preferred value sorts first and the rest compare case-insensitively; with a null or
     * empty preferred this is plain name order. Example: with preferred "Riga", the list ["bern",
     * "Riga", "Oslo"] sorts to Riga, bern, Oslo.
     */
    private static int compareWithPriority(String preferred, String a, String b) {
        if (!TextUtils.isEmpty(preferred)) {
            if (a.equals(preferred)) {
                return -1;
            } else if (b.equals(preferred)) {
                return 1;
            }
        }

        return a.compareToIgnoreCase(b);
    }

    private static int compareByName(String a, String b) {
        return a.compareToIgnoreCase(b);
    }

    public List<FilterItem> createStringItems(ListFilter model, String priorityItem) {
        List<String> list = new ArrayList<>(model.items.keySet());
        // Keys of model.items are distinct, so at most one value equals priorityItem and the
        // comparator never sees it on both sides.
        Collections.sort(list, (a, b) -> compareWithPriority(priorityItem, a, b));

        List<FilterItem> filterItems = new ArrayList<>();

        for (String s : list) {
            FilterItem item = new FilterItem(s, model.isSelected(s), ItemType.TEXT_AND_CHECKBOX);
            filterItems.add(item);
        }

        // A "select all" row is put at index 0 only when there are three or more values. Its state
        // mirrors model.isAllSelected().
        if (filterItems.size() >= 3) {
            filterItems.add(0, createSelectAllItem(model.isAllSelected()));
        }

        return filterItems;
    }

    /**
     * Builds the same rows as createStringItems, but in pure case-insensitive name order with no
     * value raised to the top.
     */
    public List<FilterItem> createAllianceItems(ListFilter model) {
        List<String> list = new ArrayList<>(model.items.keySet());
        Collections.sort(list, (a, b) -> compareByName(a, b));

        List<FilterItem> filterItems = new ArrayList<>();

        for (String s : list) {
            FilterItem item = new FilterItem(s, model.isSelected(s), ItemType.TEXT_AND_CHECKBOX);
            filterItems.add(item);
        }

        if (filterItems.size() >= 3) {
            filterItems.add(0, createSelectAllItem(model.isAllSelected()));
        }

        return filterItems;
    }

    /**
     * Airports are split into two groups, each under its own label. First come route endpoints
     * (first departure and last arrival of every route, across the filtered flights of
     * FlightFilterManager). Then come the model's remaining airports, the layover group.
     */
    public List<FilterItem> createOriginDestinationItems(ListFilter model) {
        List<String> airports = new ArrayList<>(model.items.keySet());

        Set<String> direct = new HashSet<>();
        Set<String> layovers = new HashSet<>();

        for (Flight flight : (List<Flight>) FlightFilterManager.getInstance().filteredFlights) {


            // Each element of flight.legs is one route given as an ordered list of legs; only its
            // first departure and its last arrival are kept.
            for (List<FlightLeg> path : (List<List<FlightLeg>>) flight.legs) {
                FlightLeg head = path.get(0);
                FlightLeg tail = path.get(path.size() - 1);

                String originAirport = head.departureAirport.name;
                String destinationAirport = tail.arrivalAirport.name;

                direct.add(originAirport);
                direct.add(destinationAirport);
            }
        }

        // Endpoints that the model lacks are dropped, so the endpoint group never shows a code the
        // model cannot select.
        direct.retainAll(airports);

        // Each model airport that is not an endpoint goes into the layover group, so the two
        // groups split the model's keys with no overlap. Example: model keys A, B, C, D and one
        // route A to C then C to B give endpoints A, B and layovers C, D, producing select-all,
        // endpoint label, A, B, layover label, C, D.
        for (int i = 0; i < airports.size(); i++) {
            String airport = airports.get(i);

            if (!direct.contains(airport)) {
                layovers.add(airport);
            }
        }

        Comparator<String> comparator = String::compareToIgnoreCase;
        // The endpoint group is built from the flights and kept only for codes that model.items
        // has an entry for.
        List<String> directList = new ArrayList<>(direct);
        List<String> layoversList = new ArrayList<>(layovers);
        Collections.sort(directList, comparator);
        Collections.sort(layoversList, comparator);

        List<FilterItem> items = new ArrayList<>();

        // The select-all threshold counts model airports, not rows, so the labels cannot push a
        // two-airport list over it.
        if (airports.size() >= 3) {
            items.add(0, createSelectAllItem(model.isAllSelected()));
        }

        if (!directList.isEmpty()) {
            // Label rows carry false as their checked flag.
            items.add(new FilterItem(originDestination, false, ItemType.LABEL));

            for (String airport : directList) {
                FilterItem item = new FilterItem(airport, model.isSelected(airport), ItemType.TEXT_AND_CHECKBOX);
                items.add(item);
            }
        }

        if (!layoversList.isEmpty()) {
            items.add(new FilterItem(layover, false, ItemType.LABEL));

            for (String airport : layoversList) {
                FilterItem item = new FilterItem(airport, model.isSelected(airport), ItemType.TEXT_AND_CHECKBOX);
                items.add(item);
            }
        }

        return items;
    }

    public List<FilterItem> createStopsItems(StopsFilter model) {
        List<FilterItem> items = new ArrayList<>();
        // The TreeSet orders stop counts ascending, so rows run from the lowest count up.
        Set<Integer> keys = new TreeSet<>(model.items.keySet());

        for (Integer numStops : keys) {
            // The count is used as an index into filterStops, so a count with no entry there gets
            // no row. Example: with three titles, key 3 is skipped.
            if (numStops >= 0 && numStops < filterStops.length) {
                FilterItem item = new FilterItem(filterStops[numStops], model.isSelected(numStops), ItemType.TEXT_AND_CHECKBOX);
                items.add(item);
            }
        }

        // The count is taken after skipping, so only the shown rows decide whether select-all
        // appears.
        if (items.size() >= 3) {
            items.add(0, createSelectAllItem(model.isAllSelected()));
        }

        return items;
    }
}
