package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of a filter chip: view_filter_button (kind 0) or view_filter_button_details (kind 1),
 * each a text and a reset cross.
 */
public final class GateHolder implements ViewBinding {
    public final LinearLayout root;
    public final FilterResetBinding reset;
    public final TextView text;

    public GateHolder(LinearLayout root, FilterResetBinding reset, TextView text, int kind) {
        this.root = root;
        this.reset = reset;
        this.text = text;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
