/*
 * Fills the resource fields of FiltersView with three string arrays, the grey color and one
 * string, all read from the resources of the given context; no views are looked up. The View-based
 * constructor only takes the context of source, and unbind leaves every field set.
 */
package net.zentero.zentero.ui.views.filters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import net.zentero.zentero.R;

public class FiltersView_ViewBinding implements Unbinder {
    @UiThread @Deprecated
    public FiltersView_ViewBinding(FiltersView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public FiltersView_ViewBinding(FiltersView target, Context context) {
        Resources res = context.getResources();

        target.filters = res.getStringArray(R.array.filters_array);
        target.sortValues = res.getStringArray(R.array.sort_values);
        target.filterStops = res.getStringArray(R.array.filter_stops);
        target.greyColor = ContextCompat.getColor(context, R.color.grey);
        target.other = res.getString(R.string.txt_alliances_other);
    }

    @Override
    public void unbind() {
    }
}
