package app.details.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.ItemListAdapter;
import flights.FlightSegment;
import net.zentero.zentero.R;
import net.zentero.zentero.ui.details.DetailsFragment;

/**
 * Shows one row per FlightSegment in items, each drawn by a FlightDetailsBinder stored as the row
 * view's tag.
 */
public final class GateListAdapter extends ItemListAdapter {

	public final Context context;
	public final DetailsFragment fragment;

	public GateListAdapter(DetailsFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlightDetailsBinder holder;
		// Recycled rows are assumed to carry a FlightDetailsBinder, since this adapter inflates only
		// one layout.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.listitem_gate, parent, false);
			holder = new FlightDetailsBinder(this.fragment, convertView);
			convertView.setTag(holder);
		} else {
			holder = (FlightDetailsBinder) convertView.getTag();
		}
		holder.bind((FlightSegment) this.items.get(position));
		return convertView;
	}
}
