/*
 * Holds the results screen's route summary. txtParamsCities is the only TextView to set, and
 * getRoot returns the LinearLayout that contains it.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of fragment_params: the route summary of the results screen.
 */
public final class FragmentParamsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final TextView txtParamsCities;

    public FragmentParamsBinding(LinearLayout rootView, TextView txtParamsCities) {
        this.rootView = rootView;
        this.txtParamsCities = txtParamsCities;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
