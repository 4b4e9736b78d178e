/*
 * Reacts to a filter toggle by writing the checked state into the object it was built with, then
 * reapplying all filters through the shared FlightFilterManager instance and telling the filters
 * view's change listener to refresh. Mode 0 expects a FlightFilterManager and sets its dirty flag;
 * any other mode expects a BaggageFilter and sets its enabled flag.
 */
package filters;

import android.widget.CompoundButton;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;

/**
 * Корректировка фильтров
 */
public final class FilterCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final FiltersView filtersView;
    public final Object value;
    public final int mode;

    public FilterCheckListener(FiltersView filtersView, Object value, int mode) {
        this.mode = mode;
        this.filtersView = filtersView;
        this.value = value;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (mode) {
            case 0: {
                ((FlightFilterManager) value).dirty = checked;
                FlightFilterManager.getInstance().applyFilters();
                filtersView.filterChangeListener.onRefresh();
                break;
            }

            default: {
                BaggageFilter filter = (BaggageFilter) value;
                filter.enabled = checked;
                FlightFilterManager.getInstance().applyFilters();
                filtersView.filterChangeListener.onRefresh();
                break;
            }
        }
    }
}
