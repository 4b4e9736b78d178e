/*
 * Steps a NumberSelector by one on click: kind 0 passes value - 1 to setValue, and any other kind
 * passes value + 1.
 */
package app.ui.controls;

import android.view.View;

import net.zentero.zentero.ui.views.NumberSelector;

public final class NumberStepListener implements View.OnClickListener {
    public final NumberSelector selector;
    public final int kind;

    public NumberStepListener(NumberSelector selector, int kind) {
        super();
        this.kind = kind;
        this.selector = selector;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                NumberSelector decSelector = this.selector;
                // Reads the public value field and goes through setValue. Example: value 3 on a
                // kind 0 button becomes setValue(2).
                int decValue = decSelector.value - 1;
                decSelector.setValue(decValue);
                break;
            default:
                NumberSelector incSelector = this.selector;
                int incValue = incSelector.value + 1;
                incSelector.setValue(incValue);
        }
    }
}
