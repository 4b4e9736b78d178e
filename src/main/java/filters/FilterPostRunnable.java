package filters;

import java.io.IOException;
import java.util.List;

import dispatch.CallHandle;
import filterdata.FilterValue;
import http.HttpCall;
import http.HttpCallback;
import http.HttpResponse;
import listfilters.ListFilter;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;

/**
 * Отложенное применение значений фильтров или передача результата запроса
 */
public final class FilterPostRunnable implements Runnable {
	/**
	 * The meaning of the fields depends on mode. Mode 0 holds the filters view, a list of values
	 * and a list filter. Mode 1 holds a call handle, a callback and a response. Any other mode
	 * holds a call handle, a callback and a Throwable.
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
				List<FilterValue> filterValues = (List) data;
				ListFilter filter = (ListFilter) extra;
				// Values are stored by key, so a duplicate key keeps the last value. Filters are
				// reapplied only after all values are stored.
				for (FilterValue filterValue : filterValues) {
					filter.values.put(filterValue.key, filterValue.value);
				}

				FlightFilterManager.getInstance().applyFilters();
				view.filterChangeListener.onFiltersChanged();
				break;
			}

			case 1: {
				CallHandle handle = (CallHandle) target;
				HttpCallback callback = (HttpCallback) data;
				HttpResponse response = (HttpResponse) extra;
				HttpCall call = (HttpCall) handle.call;
				// A call that is canceled before this runs gets a failure instead of its response.
				if (call.cancellation.isCanceled()) {
					callback.onFailure(call, new IOException("Canceled"));
				} else {
					callback.onResponse(call, response);
				}
				break;
			}

			default: {
				CallHandle handle = (CallHandle) target;
				HttpCallback callback = (HttpCallback) data;
				Throwable e = (Throwable) extra;
				callback.onFailure((HttpCall) handle.call, e);
				break;
			}
		}
	}
}
