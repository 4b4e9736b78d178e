/*
 * Fills SortView's sort labels from the string array resource at bind time; no views are held, so
 * unbind has nothing to release.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.content.Context;
import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import net.zentero.zentero.R;

public class SortView_ViewBinding implements Unbinder {
    @Deprecated
    @UiThread
    public SortView_ViewBinding(SortView target, View source) {
        this(target, source.getContext());
    }

    @UiThread
    public SortView_ViewBinding(SortView target, Context context) {
        target.sortValues = context.getResources().getStringArray(R.array.sort_values);
    }

    @Override
    public void unbind() {
    }
}
