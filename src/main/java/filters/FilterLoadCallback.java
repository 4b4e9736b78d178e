/*
 * Receives the filter list's current rows, copies each value row's title and checked state into
 * the ListFilter's items map, then reapplies filters and refreshes the filters view. Modes 0 to 2
 * do this at once; any other mode posts a FilterPostRunnable to the view, so the same copy runs
 * later from the view's message queue.
 */
package filters;

import java.util.Iterator;
import java.util.List;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;
import net.zentero.zentero.ui.views.filters.subviews.FilterItem;
import net.zentero.zentero.ui.views.filters.subviews.FilterListView;
import net.zentero.zentero.ui.views.filters.subviews.ItemType;

/**
 * Загрузка фильтров
 */
public final class FilterLoadCallback implements FilterListView.SelectionListener {
    public final FiltersView filtersView;
    public final ListFilter filters;
    public final int mode;

    public FilterLoadCallback(FiltersView filtersView, ListFilter filters, int mode) {
        this.mode = mode;
        this.filtersView = filtersView;
        this.filters = filters;
    }

    @Override
    public final void onSelectionChanged(List<FilterItem> loaded) {
        switch (mode) {
            case 0: {
                Iterator iterator = loaded.iterator();

                while (iterator.hasNext()) {
                    FilterItem tag = (FilterItem) iterator.next();
                    // Only value rows are values; select-all and section labels are not.
                    if (tag.type == ItemType.TEXT_AND_CHECKBOX) {
                        // put overwrites by title, so titles act as keys: rows titled A checked
                        // and then A unchecked leave A false, and titles absent from this list
                        // keep whatever state the map already held.
                        filters.items.put(tag.title, tag.checked);
                    }
                }

                // Applying after the loop runs the filters once with every entry already updated,
                // and refreshing after applying lets the view redraw the filtered result.
                FlightFilterManager.getInstance().applyFilters();
                filtersView.filterChangeListener.onRefresh();
                break;
            }

            case 1: {
                Iterator iterator = loaded.iterator();

                while (iterator.hasNext()) {
                    FilterItem tag = (FilterItem) iterator.next();
                    // Only value rows are values; select-all and section labels are not.
                    if (tag.type == ItemType.TEXT_AND_CHECKBOX) {
                        filters.items.put(tag.title, tag.checked);
                    }
                }

                FlightFilterManager.getInstance().applyFilters();
                filtersView.filterChangeListener.onRefresh();
                break;
            }

            case 2: {
                Iterator iterator = loaded.iterator();

                while (iterator.hasNext()) {
                    FilterItem tag = (FilterItem) iterator.next();
                    // Only value rows are values; select-all and section labels are not.
                    if (tag.type == ItemType.TEXT_AND_CHECKBOX) {
                        filters.items.put(tag.title, tag.checked);
                    }
                }

                FlightFilterManager.getInstance().applyFilters();
                filtersView.filterChangeListener.onRefresh();
                break;
            }

            default: {
                // FilterPostRunnable's mode 0 repeats the same copy, apply and refresh steps; it
                // keeps the loaded list object itself, not a copy, until it runs.
                filtersView.post(new FilterPostRunnable(filtersView, loaded, filters, 0));
            }
        }
    }
}
