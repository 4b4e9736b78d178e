/*
 * Wraps the reset cross of a filter chip, a single TextView that is its own root.
 */
package bindings;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a filter chip's reset cross (filter_reset).
 */
public final class FilterResetBinding implements ViewBinding {
    public final TextView root;

    public FilterResetBinding(TextView root) {
        this.root = root;
    }

    /**
     * A null view throws NullPointerException with the message rootView, and a view that is not a
     * TextView throws ClassCastException.
     */
    public static FilterResetBinding bind(View view) {
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        return new FilterResetBinding((TextView) view);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
