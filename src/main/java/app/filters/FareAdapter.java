package app.filters;

import android.view.View;
import android.widget.RadioButton;

/**
 * Click on a sort row: checks the row's radio button and selects its sort option, as a click on
 * the button itself does.
 */
public final class FareAdapter implements View.OnClickListener {
    public final SortOptionsGroup group;
    public final RadioButton button;

    public FareAdapter(SortOptionsGroup group, RadioButton button) {
        this.group = group;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        button.setChecked(true);
        SortOptionsGroup.selectOption(group, button);
    }
}
