/*
 * Lists flight search results from the AppState singleton, sorted by the chosen order, and links
 * to the filter and detail screens. onCreateView registers the fragment on the event bus,
 * unregistered in onDestroy, sets the title to the flight count and fills a FlightAdapter from a
 * copy of the stored flights. Opening filters uses request code 429; a result of 1 refreshes the
 * list, title and active-filter badge. Each row inflates one sub-view per flight segment.
 */
package net.zentero.zentero.ui.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import butterknife.BindDimen;
import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import e3.DateUtils;
import e3.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.models.AppState;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.BaseFragment;
import net.zentero.zentero.ui.BaseListAdapter;
import net.zentero.zentero.ui.details.DetailsActivity;

import f3.BusProvider;
import f3.FlightLoadedEvent;

import z1.h_2;

public class ResultsFragment extends BaseFragment {

  public static final String TAG = ResultsFragment.class.getSimpleName();

  @BindView ListView mTicketList;
  @BindView View layoutFilters;
  @BindView TextView activeFiltersNumber;
  @BindView View mEmptyView;

  @BindDimen float labelElevation;

  @BindString String searchResults;

  /**
   * Created in onCreateView when flights exist, or by refreshList when still null; refreshes
   * replace its list's contents.
   */
  private FlightAdapter adapter;


  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // When detached nothing below runs, including bus registration.
    if (!isAdded()) {
      return null;
    }

    BusProvider.instance().register(this);

    View v = inflater.inflate(R.layout.fragment_results, container, false);
    ButterKnife.bind(this, v);
    ViewCompat.setElevation(activeFiltersNumber, labelElevation);

    mTicketList.setOnItemClickListener((parent, item, position, id) -> onFlightClicked(parent, item, position, id));

    updateTitle();

    mTicketList.setEmptyView(mEmptyView);

    // The adapter gets its own copy, so replaceFlights, which clears and refills that copy, never
    // changes AppState's list.
    if (AppState.getInstance().getFlights().size() > 0) {
      adapter = new FlightAdapter(getActivity(), new ArrayList<>(AppState.getInstance().getFlights()));
      mTicketList.setVisibility(View.VISIBLE);
      mTicketList.setAdapter(adapter);
      layoutFilters.setVisibility(View.VISIBLE);

      refreshList();
    } else {
      layoutFilters.setVisibility(View.GONE);
      mEmptyView.setVisibility(View.VISIBLE);
    }

    // Until a search is done the filter bar stays hidden whatever the count; after this, only
    // onFlightLoaded makes it visible in this class.
    if (!AppState.getInstance().searchDone) {
      layoutFilters.setVisibility(View.GONE);
    }

    updateFilterCount();

    if (adapter != null) {
      refreshList();
    }

    return v;
  }


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 429 matches onFiltersClicked and 1 is what FiltersFragment sets after applying; any other
    // result leaves the list as it is.
    if (requestCode == 429) {
      if (resultCode == 1) {
        refreshList();
        updateTitle();
        updateFilterCount();
      }
    } else {
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onDestroy() {
    BusProvider.instance().unregister(this);
    super.onDestroy();
  }

  @h_2
  public void onFlightLoaded(FlightLoadedEvent e) {
    layoutFilters.setVisibility(View.VISIBLE);
  }

  @OnClick
  public void onFiltersClicked() {
    // Started from the fragment, so the result arrives in this fragment's onActivityResult.
    startActivityForResult(new Intent(getActivity(), FiltersActivity.class), 429);
  }

  public void refresh() {
    if (!isAdded()) {
      return;
    }

    refreshList();
    updateTitle();
  }

  private void onFlightClicked(AdapterView parent, View view, int position, long id) {
    Flight flight = adapter.items.get(position);
    Intent intent = DetailsActivity.createIntent(getContext(), flight);
    // Started from the activity, so ResultsActivity, not this fragment, receives the details
    // result.
    getActivity().startActivityForResult(intent, ResultsActivity.REQUEST_DETAILS_RESULT);
  }

  private void updateTitle() {
    getActivity().setTitle(searchResults + ": " + AppState.getInstance().getFlights().size());
  }

  private void refreshList() {
    try {
      // Sorts a copy with the comparator for AppState.sortOrder, then copies it into the adapter's
      // list; any exception is logged and the remaining steps are skipped.
      List array = new ArrayList<>( AppState.getInstance().getFlights());
      Collections.sort(array, Flight.comparators.get(AppState.getInstance().sortOrder));
      if (adapter == null) {
        adapter = new FlightAdapter(getActivity(), new ArrayList<>());
        mTicketList.setAdapter(adapter);
      }
      adapter.replaceFlights(array);
      adapter.notifyDataSetChanged();
      mTicketList.setSelection(0);
    } catch (Exception e) {
      DateUtils.logError(e);
    }
  }

  private void updateFilterCount() {
    int count = AppState.getInstance().getActiveFilterCount();
    // At zero the badge text is empty; 3 active filters shows "3".
    activeFiltersNumber.setText(count > 0 ? count + "" : "");
  }

  /**
   * Callers pass a fresh list, which replaceFlights clears and refills in place, so the ListView
   * keeps the same adapter object.
   */
  class FlightAdapter extends BaseListAdapter<Flight> {
    private final Context context;
    private final LayoutInflater inflater;

    FlightAdapter(Context context, List<Flight> flights) {
      this.context = context;
      this.items = flights;
      this.inflater = LayoutInflater.from(context);
    }

    public void replaceFlights(List<Flight> flights) {
      items.clear();

      items.addAll(flights);
    }

    @Override
    public View getView(int position, View reusedView, ViewGroup parent) {
      // An out-of-range position is logged and leaves item null; the row view is still returned
      // without new data.
      Flight item = null;
      try {
        item = this.items.get(position);
      } catch (IndexOutOfBoundsException e) {
        DateUtils.logError(e);
      }

      FlightViewHolder holder;
      if (reusedView == null) {
        reusedView = inflater.inflate(R.layout.listitem_flight, parent, false);
        holder = new FlightViewHolder(reusedView);
        reusedView.setTag(holder);
      } else {
        holder = (FlightViewHolder) reusedView.getTag();
      }

      if (item != null) {
        holder.bind(item);
      }

      return reusedView;
    }

    class FlightViewHolder extends BaseListAdapter.BaseViewHolder {
      @BindView LinearLayout mainLayout;
      @BindView TextView price;

      FlightViewHolder(View view) {
        ButterKnife.bind(this, view);
      }

      void bind(Flight flight) {

        mainLayout.removeAllViews();

        for (int i = 0; i < flight.segments.size(); i++) {
          Flight.FlightSegment segment = flight.segments.get(i);

          View flightView = inflater.inflate(R.layout.view_flight_results, mainLayout, false);

          ImageView ivt = (ImageView) flightView.findViewById(R.id.flight_results_ic_direction);
          TextView its = (TextView) flightView.findViewById(R.id.flight_results_airline);
          TextView itde = (TextView) flightView.findViewById(R.id.flight_results_route);
          TextView itt = (TextView) flightView.findViewById(R.id.flight_results_time);
          View divider = flightView.findViewById(R.id.flight_results_divider);

          // For a round trip the second segment gets the return icon; each segment view is freshly
          // inflated, so no icon carries over from a recycled row.
          if (AppState.getInstance().searchParams.tripType == SearchParams.TripType.ROUNDTRIP
              && i == 1) {
            ivt.setImageResource(R.drawable.ic_plane_go_back);
          }

          its.setText(segment.airline);
          itde.setText(segment.route);
          itt.setText(String.format("%s / %s", segment.departureTime, segment.arrivalTime));

          // The amount is truncated to an int, e.g. 199.99 shows as 199; the same price is written
          // once per segment.
          int priceNumber = (int) flight.getBestOffer().amount;
          price.setText(FormatUtils.formatPrice(priceNumber));

          // Every segment but the last shows its divider, e.g. two segments give one divider.
          if (i != flight.segments.size() - 1) {
            divider.setVisibility(View.VISIBLE);
          }

          // Only the first segment gets a top padding of 5dp, converted to pixels.
          if (i == 0) {
            flightView.setPadding(flightView.getPaddingLeft(), DateUtils.dpToPx(context, 5), flightView.getPaddingRight(), flightView.getPaddingBottom());
          }

          mainLayout.addView(flightView);
        }

      }


    }

  }

}
