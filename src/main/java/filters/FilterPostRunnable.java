package filters;

import java.util.List;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;
import net.zentero.zentero.ui.views.filters.subviews.FilterItem;
import net.zentero.zentero.ui.views.filters.subviews.ItemType;

/**
 * Отложенное применение значений фильтров
 */
public final class FilterPostRunnable implements Runnable {
	/**
	 * Mode 0 holds the filters view, a list of values and a list filter.
	 */
	public final Object target;
	public final Object data;
	public final Object extra;
	public final int mode;

	public FilterPostRunnable(Object target, Object data, Object extra, int mode) {
		this.mode = mode;
		this.target = target;
		this.data = data;
		this.extra = extra;
	}

	@Override
	public final void run() {
		switch (mode) {
			case 0: {
				FiltersView view = (FiltersView) target;
				List<FilterItem> filterValues = (List) data;
				ListFilter filter = (ListFilter) extra;
				// Values are stored by key, so a duplicate key keeps the last value. Filters are
				// reapplied only after all values are stored.
				for (FilterItem filterValue : filterValues) {
					// Only value rows are values; select-all and section labels are not.
					if (filterValue.type == ItemType.TEXT_AND_CHECKBOX) {
						filter.items.put(filterValue.title, filterValue.checked);
					}
				}

				FlightFilterManager.getInstance().applyFilters();
				view.filterChangeListener.onRefresh();
				break;
			}
		}
	}
}
