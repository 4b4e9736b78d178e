/*
 * Holds the views of one flight result card. The constructor looks up five required children in a
 * fixed order, and on the first one missing it throws an exception naming that view's resource.
 * When all are found, the root is cast to FrameLayout and bound, and a tap on the card opens the
 * flight details through ClickActionListener code 0.
 */
package app.results;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import app.dialog.ViewHolderBinding;

import net.zentero.zentero.R;

public final class FlightViewHolder extends RecyclerView.ViewHolder {

    public final ViewHolderBinding binding;

    public final FlightResultsAdapter owner;

    public FlightViewHolder(FlightResultsAdapter owner, View view) {
        super(view);
        this.owner = owner;

        // viewId is set before each lookup, so after a failure it holds the id that was missing.
        // For example, if the buy and gate views exist but the price container does not, the
        // message names flight_results_gate_price_container.
        int viewId = R.id.flight_results_buy;

        final TextView flightResultsBuy = ViewBindings.findChildViewById(view, viewId);
        if (flightResultsBuy != null) {
            viewId = R.id.flight_results_gate;
            final TextView flightResultsGate = ViewBindings.findChildViewById(view, viewId);

            if (flightResultsGate != null) {
                viewId = R.id.flight_results_gate_price_container;

                final RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, viewId);
                if (relativeLayout != null) {
                    viewId = R.id.flight_results_main_layout;

                    final LinearLayout linearLayout = ViewBindings.findChildViewById(view, viewId);
                    if (linearLayout != null) {
                        viewId = R.id.l_root;
                        final CardView cardView = ViewBindings.findChildViewById(view, viewId);

                        if (cardView != null) {
                            // The item's root view must be a FrameLayout, or this cast throws
                            // ClassCastException.
                            this.binding = new ViewHolderBinding((FrameLayout) view,
                                    flightResultsBuy,
                                    flightResultsGate,
                                    relativeLayout,
                                    linearLayout,
                                    cardView);

                            cardView.setOnClickListener(
                                    new ClickActionListener(this, 0));
                            return;
                        }
                    }
                }
            }
        }

        throw new NullPointerException("Missing required view with ID: ".
                concat(view.getResources().getResourceName(viewId)));
    }
}
