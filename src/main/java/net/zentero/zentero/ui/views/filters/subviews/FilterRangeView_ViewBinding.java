/*
 * Looks up the range description text view by its id in source and stores it in the description
 * field of the target. The layout must already be inflated into source, and unbind leaves the
 * field set.
 */
package net.zentero.zentero.ui.views.filters.subviews;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.zentero.zentero.R;

public class FilterRangeView_ViewBinding implements Unbinder {
    @UiThread
    public FilterRangeView_ViewBinding(FilterRangeView target, View source) {
        target.description = Utils.findRequiredViewAsType(source, R.id.txt_range_descr, "field 'description'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
