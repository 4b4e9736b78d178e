package app.details.list;

import android.view.View;

import net.zentero.zentero.ui.details.DetailsFragment;

/**
 * Offer chips of the details screen: kind 0 baggage, 1 exchange, 2 refund. A tap turns the chip's
 * filter on or off, then picks the headline offer and rebuilds the other gates.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final DetailsFragment fragment;
    public final int kind;

    public FilterClickListener(DetailsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        DetailsFragment fragment = this.fragment;
        switch (this.kind) {
            case 0:
                fragment.baggageFilterOn = !fragment.baggageFilterOn;
                fragment.baggageFilter.setActive(fragment.baggageFilterOn);
                break;
            case 1:
                fragment.changeFilterOn = !fragment.changeFilterOn;
                fragment.changeFilter.setActive(fragment.changeFilterOn);
                break;
            default:
                fragment.returnFilterOn = !fragment.returnFilterOn;
                fragment.returnFilter.setActive(fragment.returnFilterOn);
                break;
        }
        // The headline is chosen first, so the list leaves out its gate.
        fragment.updateSelectedGate();
        fragment.refreshGateList();
    }
}
