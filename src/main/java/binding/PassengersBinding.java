/*
 * Groups the passenger block's views by role. Each of the three passenger types has a
 * NumberSelector, a label and a subtitle, and the infant row also keeps its own container,
 * babyRow, so that row can be addressed as one view. The caller finds every view and passes it in,
 * and getRoot returns the block's LinearLayout.
 */
package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.ui.views.NumberSelector;

/**
 * View binding of the i_people block of view_params: a stepper, a label and a subtitle for adults,
 * children and infants.
 */
public final class PassengersBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout babyRow;
    public final NumberSelector infantSelector;
    public final NumberSelector childSelector;
    public final NumberSelector adultSelector;
    public final TextView babyLabel;
    public final TextView babySubtitle;
    public final TextView childLabel;
    public final TextView childSubtitle;
    public final TextView manLabel;
    public final TextView manSubtitle;

    /**
     * Parameters keep the layout's id-style names while the fields use role names: nsBaby goes to
     * infantSelector, nsMan to adultSelector and layoutBaby to babyRow. The three selectors share
     * one type, as do the six texts, so a swapped argument still compiles but binds the wrong
     * view.
     */
    public PassengersBinding(LinearLayout rootView, LinearLayout layoutBaby, NumberSelector nsBaby,
            NumberSelector nsChild, NumberSelector nsMan, TextView txtBaby, TextView txtBabySubtitle,
            TextView txtChild, TextView txtChildSubtitle, TextView txtMan, TextView txtManSubtitle) {
        this.rootView = rootView;
        this.babyRow = layoutBaby;
        this.infantSelector = nsBaby;
        this.childSelector = nsChild;
        this.adultSelector = nsMan;
        this.babyLabel = txtBaby;
        this.babySubtitle = txtBabySubtitle;
        this.childLabel = txtChild;
        this.childSubtitle = txtChildSubtitle;
        this.manLabel = txtMan;
        this.manSubtitle = txtManSubtitle;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
