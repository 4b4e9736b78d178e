package databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a layout that is a single FrameLayout: the filters screen's container (kind 0) or the
 * stale-results overlay layout_refresh1 of the results and details screens (kind 3).
 */
public final class FrameLayoutBinding implements ViewBinding {
    public final FrameLayout rootLayout;

    public FrameLayoutBinding(FrameLayout rootLayout, int kind) {
        this.rootLayout = rootLayout;
    }

    @Override
    public View getRoot() {
        return rootLayout;
    }
}
