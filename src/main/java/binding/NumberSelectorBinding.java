/*
 * Gives the number stepper typed access to its minus button, plus button and value text, all found
 * by the caller and handed in. getRoot returns the LinearLayout that holds them.
 */
package binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of view_number_selector: the minus and plus buttons and the value between them.
 */
public final class NumberSelectorBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final Button numberSelectorDecrement;
    public final Button numberSelectorIncrement;
    public final TextView numberSelectorValue;

    /**
     * Only stores the references and checks none of them, so a null argument stays null until its
     * field is used.
     */
    public NumberSelectorBinding(LinearLayout rootView, Button numberSelectorDecrement,
            Button numberSelectorIncrement, TextView numberSelectorValue) {
        this.rootView = rootView;
        this.numberSelectorDecrement = numberSelectorDecrement;
        this.numberSelectorIncrement = numberSelectorIncrement;
        this.numberSelectorValue = numberSelectorValue;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
