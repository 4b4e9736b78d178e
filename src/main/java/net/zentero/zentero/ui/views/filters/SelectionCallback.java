package net.zentero.zentero.ui.views.filters;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import filters.ListFilter;

import flights.Gate;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.subviews.FilterItem;
import net.zentero.zentero.ui.views.filters.subviews.FilterListView;
import net.zentero.zentero.ui.views.filters.subviews.ItemType;

/**
 * Selection listener of the lists whose rows show a name for another key: mode 1 the stops list
 * (row text is a filter_stops name, the key its index, the stop count), any other mode the agency
 * list (row text is the gate name, the key the Gate). Then the filters are applied again.
 */
public final class SelectionCallback implements FilterListView.SelectionListener {
    public final int mode;
    public final FiltersView filtersView;
    public final ListFilter filter;

    public SelectionCallback(int mode, FiltersView filtersView, ListFilter filter) {
        this.mode = mode;
        this.filtersView = filtersView;
        this.filter = filter;
    }

    @Override
    public final void onSelectionChanged(List<FilterItem> items) {
        for (FilterItem item : items) {
            // Only value rows are values; select-all and section labels are not.
            if (item.type != ItemType.TEXT_AND_CHECKBOX) {
                continue;
            }
            switch (mode) {
                case 1:
                    int stops = Arrays.asList(filtersView.filterLabels.filterStops).indexOf(item.title);
                    filter.items.put(stops, item.checked);
                    break;
                default:
                    Iterator it = filter.items.keySet().iterator();
                    while (it.hasNext()) {
                        Gate gate = (Gate) it.next();
                        if (item.title.equals(gate.gateName)) {
                            filter.items.put(gate, item.checked);
                        }
                    }
                    break;
            }
        }
        FlightFilterManager.getInstance().applyFilters();
        filtersView.filterChangeListener.onRefresh();
    }
}
