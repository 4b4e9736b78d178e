/*
 * Fills the four resource fields of FilterListItemMapper (the stops titles, the select-all title
 * and the two airport group labels) from the resources of the given context. No views are looked
 * up, so the View-based constructor only uses the context of source, and unbind leaves the fields
 * as they are.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.zentero.zentero.R;

public class FilterListItemMapper_ViewBinding implements Unbinder {
    @UiThread @Deprecated
    public FilterListItemMapper_ViewBinding(FilterListItemMapper target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public FilterListItemMapper_ViewBinding(FilterListItemMapper target, Context context) {
        Resources res = context.getResources();

        target.filterStops = res.getStringArray(R.array.filter_stops);
        target.selectAll = res.getString(R.string.txt_select_all);
        target.originDestination = res.getString(R.string.txt_airports_border);
        target.layover = res.getString(R.string.txt_airports_delay);
    }

    @Override
    public void unbind() {
    }
}
