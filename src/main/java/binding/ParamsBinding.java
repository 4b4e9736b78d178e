package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of view_params, the passenger dialog's panel: the passenger block and the two
 * cabin classes.
 */
public final class ParamsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final PassengersBinding iPeople;
    public final RadioButton rbBusiness;
    public final RadioButton rbEconomy;

    public ParamsBinding(LinearLayout rootView, PassengersBinding iPeople, RadioButton rbBusiness,
            RadioButton rbEconomy) {
        this.rootView = rootView;
        this.iPeople = iPeople;
        this.rbBusiness = rbBusiness;
        this.rbEconomy = rbEconomy;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
