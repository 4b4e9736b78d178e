/*
 * Sets the grey color field of FilterListView from the given context. No views are looked up, so
 * the View-based constructor only uses the context of source, and unbind changes nothing.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import net.zentero.zentero.R;

public class FilterListView_ViewBinding implements Unbinder {
    @UiThread @Deprecated
    public FilterListView_ViewBinding(FilterListView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public FilterListView_ViewBinding(FilterListView target, Context context) {
        target.greyColor = ContextCompat.getColor(context, R.color.grey);
    }

    @Override
    public void unbind() {
    }
}
