/*
 * Gives the details screen typed access to its summary texts and to the refresh overlay. The
 * overlay is a nested binding (FrameLayoutBinding) rather than a single view, so its own views are
 * reached through layoutRefresh. The caller supplies every part, and getRoot returns the
 * RelativeLayout.
 */
package bindings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import databinding.FrameLayoutBinding;

/**
 * Binding of activity_details: the search summary (dates, passengers, class) and the refresh
 * overlay.
 */
public final class DetailsBinding implements ViewBinding {
    public final RelativeLayout rootView;
    public final TextView detailsClass;
    public final TextView detailsDates;
    public final LinearLayout detailsInfoLayout;
    public final TextView detailsPassengers;
    public final FrameLayoutBinding layoutRefresh;

    /**
     * detailsClass, detailsDates and detailsPassengers are all TextViews, so the compiler cannot
     * catch a mix-up in their order.
     */
    public DetailsBinding(RelativeLayout rootView, TextView detailsClass, TextView detailsDates,
                          LinearLayout detailsInfoLayout, TextView detailsPassengers,
                          FrameLayoutBinding layoutRefresh) {
        this.rootView = rootView;
        this.detailsClass = detailsClass;
        this.detailsDates = detailsDates;
        this.detailsInfoLayout = detailsInfoLayout;
        this.detailsPassengers = detailsPassengers;
        this.layoutRefresh = layoutRefresh;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
