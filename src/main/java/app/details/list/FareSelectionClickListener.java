/*
 * When a selectable fare row is tapped, this builds a list starting with the tapped fare plus
 * those of its connections at the same gate id, merges near-duplicates, and filters and sorts the
 * list through the fragment. It then picks a row to preselect and shows it in a dialog with a
 * FareSelectionAdapter in a RecyclerView. Prices within 0.01 of each other count as equal
 * throughout. Any exception while building or showing the dialog is swallowed, so a failure shows
 * nothing.
 */
package app.details.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.AlertDialogHolder;
import dialog.DialogBuilder;
import flights.FlightSegment;
import flights.Gate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.details.DetailsFragment;

public final class FareSelectionClickListener implements View.OnClickListener {

	public final FlightSegment fare;
	public final FlightDetailsBinder holder;
	public final boolean selectable;

	public FareSelectionClickListener(FlightDetailsBinder holder, boolean selectable, FlightSegment fare) {
		this.holder = holder;
		this.selectable = selectable;
		this.fare = fare;
	}

	@Override
	public void onClick(View view) {
		// Taps on non-selectable rows do nothing.
		if (!this.selectable) {
			return;
		}
		DetailsFragment fragment = this.holder.fragment;
		FlightSegment fare = this.fare;
		Gate gate = fare.gate;
		Context context = fragment.getContext();
		// A fragment with no context gets no dialog, as do a failed inflate and a missing list
		// view.
		if (context == null) {
			return;
		}
		View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_fare_selection, null);
		if (dialogView == null) {
			return;
		}
		RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.dialog_fare_selection_list);
		if (recyclerView == null) {
			return;
		}
		ArrayList<FlightSegment> fares = new ArrayList<>();
		// The tapped fare goes in first, so every candidate is compared against it.
		fares.add(fare);
		ArrayList connections = fare.connections;
		if (connections != null && !connections.isEmpty()) {
			int gateId = gate.gateId;
			ArrayList candidates = fare.connections;
			int size = candidates.size();
			for (int i = 0; i < size; i++) {
				FlightSegment candidate = (FlightSegment) candidates.get(i);
				// Null connections and connections at another gate id are skipped.
				if (candidate == null || candidate.gate.gateId != gateId) {
					continue;
				}
				boolean duplicate = false;
				for (FlightSegment existing : fares) {
					if (fragment.isSameOffer(existing, candidate)) {
						duplicate = true;
						break;
					}
				}
				if (duplicate) {
					continue;
				}
				// Look for an entry with the same summary, or one at the same price that is comparable.
				int sameIndex = -1;
				int similarIndex = -1;
				FlightSegment sameFare = null;
				FlightSegment similarFare = null;
				for (int j = 0; j < fares.size(); j++) {
					FlightSegment existing = fares.get(j);
					if (DetailsFragment.isSameSummary(context, existing, candidate)) {
						// A candidate with the same summary and an equal price is dropped as a
						// duplicate, and the scan stops there.
						if (Math.abs(existing.price - candidate.price) <= 0.01) {
							duplicate = true;
							break;
						}
						// When several entries match, the scan keeps going, so the last matching
						// index wins, here and for the similar entry.
						sameIndex = j;
						sameFare = existing;
					} else if (Math.abs(existing.price - candidate.price) <= 0.01
							&& DetailsFragment.isSameBaggage(context, existing, candidate)) {
						similarIndex = j;
						similarFare = existing;
					}
				}
				if (duplicate) {
					continue;
				}
				// A same-summary match wins over a similar one. For example, an entry at 120.00 is
				// replaced by a candidate at 99.50, while a dearer candidate is not added.
				if (sameFare != null) {
					double candidatePrice = candidate.price;
					double samePrice = sameFare.price;
					if (candidatePrice < samePrice) {
						fares.set(sameIndex, candidate);
						continue;
					}
					if (Math.abs(candidatePrice - samePrice) <= 0.01 && DetailsFragment.isSuperiorOffer(candidate, sameFare)) {
						fares.set(sameIndex, candidate);
					}
					continue;
				}
				// A candidate with change or return info replaces a similar entry that has none.
				// If both or neither have it, the candidate replaces the entry only when
				// isSuperiorOffer holds; otherwise it is dropped.
				if (similarFare != null) {
					boolean candidateHasInfo = DetailsFragment.hasChangeOrReturnInfo(context, candidate);
					boolean similarHasInfo = DetailsFragment.hasChangeOrReturnInfo(context, similarFare);
					if (candidateHasInfo && !similarHasInfo) {
						fares.set(similarIndex, candidate);
						continue;
					}
					if (!candidateHasInfo && similarHasInfo || !DetailsFragment.isSuperiorOffer(candidate, similarFare)) {
						continue;
					}
					fares.set(similarIndex, candidate);
					continue;
				}
				// A candidate that matches no entry becomes a new row.
				fares.add(candidate);
			}
		}
		List sortedFares = fragment.filterByActiveFilters(fares);
		// This sort uses FlightSegment's natural ordering; filtering may already have removed the
		// tapped fare.
		Collections.sort(sortedFares);
		// Pick the fare to preselect: same segment index first, then the same summary, else this fare.
		FlightSegment selected;
		// Preselection order: the first sorted fare with the same segmentIndex as nextSegment,
		// then the first with the same summary, else the tapped fare.
		FlightSegment previous = fare.nextSegment;
		if (previous != null) {
			int previousIndex = previous.segmentIndex;
			// This assumes filterByActiveFilters returns an ArrayList; any other List type throws
			// ClassCastException out of onClick, before the dialog is built.
			ArrayList sortedList = (ArrayList) sortedFares;
			selected = null;
			int size = sortedList.size();
			for (int i = 0; i < size; i++) {
				FlightSegment item = (FlightSegment) sortedList.get(i);
				if (item.segmentIndex == previousIndex) {
					selected = item;
					break;
				}
			}
			if (selected == null) {
				selected = fare;
				int count = sortedList.size();
				for (int i = 0; i < count; i++) {
					FlightSegment item = (FlightSegment) sortedList.get(i);
					if (DetailsFragment.isSameSummary(context, fare.nextSegment, item)) {
						selected = item;
						break;
					}
				}
			}
		} else {
			selected = fare;
		}
		try {
			DialogBuilder builder = new DialogBuilder(context);
			builder.customView(dialogView);
			String gateName = gate.gateName;
			builder.title = gateName == null ? context.getString(R.string.txt_select_fare) : gateName;
			builder.negativeText(R.string.btn_cancel);
			builder.callback = new DismissClickListener();
			AlertDialogHolder dialog = new AlertDialogHolder(builder);
			FareSelectionAdapter adapter = new FareSelectionAdapter(context, sortedFares, fare, fragment, dialog);
			// Preselects the first adapter row whose segmentIndex equals the chosen fare's; with
			// no match, selectedPosition keeps the adapter's own value.
			int position = 0;
			Iterator iterator = adapter.fares.iterator();
			while (iterator.hasNext()) {
				if (((FlightSegment) iterator.next()).segmentIndex == selected.segmentIndex) {
					adapter.selectedPosition = position;
					break;
				}
				position++;
			}
			adapter.notifyDataSetChanged();
			recyclerView.setLayoutManager(new LinearLayoutManager(context));
			recyclerView.setAdapter(adapter);
			dialog.show();
			// The rounded background is applied after show, to both the window and its decor view.
			Window window = dialog.getWindow();
			if (window != null) {
				window.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded);
				View decorView = window.getDecorView();
				if (decorView != null) {
					decorView.setBackgroundResource(R.drawable.bg_dialog_rounded);
				}
			}
		} catch (Exception e) {
			// The dialog is left out if it cannot be built or shown.
		}
	}
}
