package net.zentero.zentero;

import net.zentero.zentero.dao.FiltersParams;

/**
 * Called with the new FiltersParams when the filters are changed.
 */
public interface OnFiltersChangeListener {
    public void onFiltersChanged(FiltersParams filtersParams);
}
