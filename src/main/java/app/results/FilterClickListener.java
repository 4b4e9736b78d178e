/*
 * Handles taps on the results screen's filter controls; the action code picks the control. Most
 * codes come in pairs: one opens the filter screen at a named section, the next resets that filter
 * in the shared FlightFilterManager and calls reloadAll to rebuild the results. Codes 0 and 10
 * scroll the list to the top, code 11 opens every filter section, and any code above 17 turns off
 * the baggage filter.
 */
package app.results;

import android.content.Intent;
import android.view.View;

import databinding.ResultsBinding;
import filtering.ListFilter;
import flights.Gate;

import java.util.HashMap;
import java.util.Set;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.FiltersActivity;

public final class FilterClickListener implements View.OnClickListener {

    public final int action;

    public final ResultsFragment owner;

    public FilterClickListener(ResultsFragment fragment, int action) {
        this.action = action;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                // The scroll is smooth and takes time, so the scroll button is refreshed 300 ms
                // later through a posted DelayedRefreshRunnable rather than at once.
                ResultsFragment fragment = this.owner;
                ((ResultsBinding) fragment.binding).resultsList.smoothScrollToPosition(0);
                ((ResultsBinding) fragment.binding).resultsList.postDelayed(
                        new DelayedRefreshRunnable(fragment, 1), 300L);
                break;
            case 1:
                this.owner.openFilters("price");
                break;
            case 2:
                ResultsFragment fragment1 = this.owner;
                FlightFilterManager.getInstance().priceRange.reset();
                fragment1.reloadAll();
                break;
            case 3:
                this.owner.openFilters("stops");
                break;
            case 4:
                ResultsFragment fragment3 = this.owner;
                FlightFilterManager.getInstance().stopsFilter.reset();
                fragment3.reloadAll();
                break;
            case 5:
                this.owner.openFilters("airlines");
                break;
            case 6:
                ResultsFragment fragment5 = this.owner;
                FlightFilterManager.getInstance().airlineFilter.reset();
                // Resetting airlines also clears the manager's dirty flag, which none of the other
                // resets do.
                FlightFilterManager.getInstance().dirty = false;
                fragment5.reloadAll();
                break;
            case 7:
                this.owner.openFilters("departure");
                break;
            case 8:
                SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
                int i = 0;
                // A multi-city search keeps one departure range per segment, while other trips use
                // one shared range. For example, with three segments, ranges 0, 1 and 2 are reset.
                if (searchParams.tripType == SearchParams.TripType.MULTICITY) {
                    for (i = 0; i < FlightFilterManager.getInstance().searchParams.segments.size(); i = i + (short) 1) {
                        FlightFilterManager.getInstance().getMultiCityRange(i).reset();
                    }
                } else {
                    FlightFilterManager.getInstance().departureTimeRange.reset();
                }

                this.owner.reloadAll();
                break;
            case 9:
                this.owner.openFilters("return");
                break;
            case 10:
                ResultsFragment fragment10 = this.owner;
                ((ResultsBinding) fragment10.binding).resultsList.smoothScrollToPosition(0);
                ((ResultsBinding) fragment10.binding).resultsList.postDelayed(
                        new DelayedRefreshRunnable(fragment10, 0), 300L);
                break;
            case 11:
                ResultsFragment fragment11 = this.owner;

                // Started from the fragment, so result 429 comes back to the fragment's
                // onActivityResult.
                final Intent intent = new Intent(fragment11.getActivity(), FiltersActivity.class);
                intent.putExtra("filter_section", "all");
                fragment11.startActivityForResult(intent, 429);
                break;
            case 12:
                ResultsFragment fragment12 = this.owner;
                FlightFilterManager.getInstance().returnDepartureRange.reset();
                fragment12.reloadAll();
                break;
            case 13:
                this.owner.openFilters("duration");
                break;
            case 14:
                ResultsFragment fragment14 = this.owner;
                FlightFilterManager.getInstance().durationRange.reset();
                fragment14.reloadAll();
                break;
            case 15:
                this.owner.openFilters("agencies");
                break;
            case 16:
                final ListFilter agencyFilter = FlightFilterManager.getInstance().agencyFilter;

                // Agencies are reset by marking every gate selected, not by emptying the map. put
                // on a key that is already there does not change the map's structure, so iterating
                // keySet meanwhile does not throw ConcurrentModificationException.
                for (final Gate gate : (Set<Gate>) ((HashMap) agencyFilter.selection).keySet()) {
                    ((HashMap) agencyFilter.selection).put(gate, Boolean.TRUE);
                }
                this.owner.reloadAll();
                break;
            case 17:
                this.owner.openFilters("baggage");
                break;
                default:
                    // Handles code 18 and any higher code.
                    ResultsFragment fragment18 = this.owner;
                    FlightFilterManager.getInstance().baggageFilter.enabled = false;
                    fragment18.reloadAll();
                    break;
        }
    }
}
