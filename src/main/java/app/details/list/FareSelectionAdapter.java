package app.details.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dialog.AlertDialogHolder;
import flights.FlightSegment;
import locale.Formatters;
import net.zentero.zentero.R;
import net.zentero.zentero.ui.details.DetailsFragment;

/**
 * Rows of the fare chooser: one fare of a gate each, with its price and rules. Picking a row pins
 * that fare on the gate's offer, shows it as the headline offer and closes the dialog.
 */
public final class FareSelectionAdapter extends RecyclerView.Adapter<FareSelectionAdapter.FareViewHolder> {
    public final Context context;
    public final List fares;
    public final FlightSegment fare;
    public final DetailsFragment fragment;
    public final AlertDialogHolder dialog;
    /**
     * Row of the fare now pinned on the offer; -1 marks none.
     */
    public int selectedPosition = -1;

    public FareSelectionAdapter(Context context, List fares, FlightSegment fare, DetailsFragment fragment,
                                AlertDialogHolder dialog) {
        this.context = context;
        this.fares = fares;
        this.fare = fare;
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final int getItemCount() {
        return fares.size();
    }

    @Override
    public final FareViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_fare_selection, parent, false);
        return new FareViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(FareViewHolder holder, int position) {
        final FlightSegment item = (FlightSegment) fares.get(position);
        holder.check.setChecked(position == selectedPosition);
        holder.price.setText(Formatters.formatPrice((int) item.price));

        // Each known rule goes on its own line: baggage, hand baggage, exchange, refund.
        StringBuilder rules = new StringBuilder();
        String[] parts = {
                DetailsFragment.getBaggageSummary(context, item),
                DetailsFragment.getHandBaggageSummary(context, item),
                DetailsFragment.getChangeSummary(context, item),
                DetailsFragment.getReturnSummary(context, item)
        };
        for (String part : parts) {
            if (part != null && !part.isEmpty()) {
                if (rules.length() > 0) rules.append("\n");
                rules.append(part);
            }
        }
        holder.rules.setText(rules);
        holder.rules.setVisibility(rules.length() > 0 ? View.VISIBLE : View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                select(item);
            }
        };
        holder.itemView.setOnClickListener(listener);
        holder.check.setOnClickListener(listener);
    }

    /**
     * Pins the fare the way DetailsFragment.updateSelectedGate pins a filtered one: the offer keeps
     * it in nextSegment and the headline shows the offer merged with it.
     */
    public final void select(FlightSegment item) {
        if (item != fare) {
            fare.nextSegment = item;
            fragment.gateHolder.bind(DetailsFragment.mergeOffer(fare, item));
        } else {
            fare.nextSegment = null;
            fragment.gateHolder.bind(fare);
        }
        fragment.selectedOffer = fare;
        fragment.refreshGateList();
        dialog.dismiss();
    }

    /**
     * Views of one fare row.
     */
    public static final class FareViewHolder extends RecyclerView.ViewHolder {
        public final RadioButton check;
        public final TextView price;
        public final TextView rules;

        public FareViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.fare_selection_check);
            price = view.findViewById(R.id.fare_selection_price);
            rules = view.findViewById(R.id.fare_selection_rules);
        }
    }
}
