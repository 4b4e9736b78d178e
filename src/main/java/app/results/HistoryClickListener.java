package app.results;

import android.view.View;
import android.widget.CheckBox;

import app.cityselect.HistoryAdapter;
import app.details.list.FlightDetailsBinder;
import app.pricing.FetchPricesTask;

import di.ServiceLocator;

import flights.FlightSegment;

import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.details.DetailsFragment;
import net.zentero.zentero.ui.result.ResultsActivity;

/**
 * Click handler chosen by kind; target and item must be the types that case casts to. Kind 0 is
 * the favourite star of the results screen, 1 the gate/price box of a result card, 2 the
 * favourite star of a history row, 6 the buy button of an offer on the details screen.
 */
public final class HistoryClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object item;

    public HistoryClickListener(int kind, Object target, Object item) {
        this.kind = kind;
        this.target = target;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // The results screen's star marks the search being shown as a favourite.
                SearchParams searchParams = ((ResultsActivity) this.target).searchParams;
                searchParams.favorite = ((CheckBox) this.item).isChecked();
                ServiceLocator.getInstance().searchHistory.updateFavorite(searchParams);
                break;
            case 1:
                // Buy from the result card: the booking link of the flight's cheapest offer is
                // fetched and opened; the fragment keeps the task so a cancel can stop it.
                FlightResultsAdapter owner = ((FlightViewHolder) this.target).owner;
                Flight flight = (Flight) this.item;
                owner.fragment.filterHelper = (BookingLinkTask) new BookingLinkTask(owner.fragment, owner.context, owner.fragment)
                        .execute(new FlightSegment[]{flight.getCheapestOption()});
                break;
            case 2:
                HistoryAdapter adapter = (HistoryAdapter) this.target;
                SearchParams params = (SearchParams) this.item;
                // The star shows the new state; it is stored, and the list is sorted again because
                // favourites come first.
                params.favorite = ((CheckBox) view).isChecked();
                ServiceLocator.getInstance().searchHistory.updateFavorite(params);
                adapter.reload();
                break;
            case 6:
                // Buy on the details screen: the purchase is logged, then the booking link of the
                // offer is fetched and opened.
                DetailsFragment fragment = ((FlightDetailsBinder) this.target).fragment;
                FlightSegment offer = (FlightSegment) this.item;
                DetailsFragment.logBuyFromDetails(fragment, offer);
                fragment.loadTask = (FetchPricesTask) new FetchPricesTask(fragment)
                        .execute(new FlightSegment[]{offer});
                break;
        }
    }
}
