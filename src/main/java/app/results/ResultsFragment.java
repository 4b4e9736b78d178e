/*
 * Shows the shared FlightFilterManager's filtered flights in a RecyclerView, with a row of filter
 * buttons above it whose text, highlight and reset icon mirror that manager's filter objects.
 * Flights flow from filteredFlights through sortFlights, which copies and sorts them, into the
 * adapter. Three paths change that state: a FiltersActivity result (request 429, result 1), a tap
 * on a button's reset icon (reset that filter, then reloadAll), and a FlightLoadedEvent from the
 * event bus. The fragment registers on the bus in onViewCreated and unregisters in onDestroy, and
 * onResume redraws the rows when the app locale has changed.
 */
package app.results;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

import app.events.EventBus;
import app.events.FlightLoadedEvent;
import com.squareup.otto.Subscribe;
import databinding.ResultsBinding;
import filters.RangeFilter;
import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.Flight;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.result.FiltersActivity;
import net.zentero.zentero.ui.result.ResultsActivity;
import net.zentero.zentero.ui.views.FilterButton;
import app.ui.ViewBindingFragment;

/**
 * Silences the lint warning for the whole-list notifyDataSetChanged call made in onResume.
 */
@SuppressLint("NotifyDataSetChanged")
public class ResultsFragment extends ViewBindingFragment<ResultsBinding> {
    public static final int DEFAULT_CODE = 0;
    /**
     * Stays null until a non-empty result is first shown (in onViewCreated or updateResults);
     * sortFlights does nothing while it is null.
     */
    public FlightResultsAdapter adapter;
    /**
     * Created together with adapter; updateScrollButton returns early while it is null.
     */
    public LinearLayoutManager layoutManager;
    public boolean pending = false;

    public long startTime = System.currentTimeMillis();

    /**
     * Set from a string resource in onViewCreated and used by updateTitle only when the host
     * activity is not a ResultsActivity.
     */
    public String title;
    /**
     * Locale seen at construction or at the last onResume that noticed a change; onResume compares
     * it with the current setting.
     */
    public String savedLocale;
    public BookingLinkTask filterHelper;

    /**
     * Captures the locale at creation so a later onResume can tell whether the user switched
     * language after that.
     */
    public ResultsFragment() {
        savedLocale = App.settings.getLocale();
    }

    /**
     * Inflates fragment_results without attaching it to the container, then looks up each child by
     * id in a fixed order and hands them to ResultsBinding. For example, if btn_baggage is absent,
     * the block breaks with id still set to R.id.btn_baggage, and the thrown message names that
     * resource.
     */
    @Override
    public final ViewBinding inflateBinding(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_results, container, false);
        // Declared outside the labelled block so that after a break it still holds the id of the
        // lookup that failed.
        int id;
        // Resolves every required child view; the id of the first missing one ends up in the exception
        missingId: {
            id = R.id.btn_agencies;
            FilterButton btnAgencies = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnAgencies == null) break missingId;
            id = R.id.btn_airlines;
            FilterButton btnAirlines = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnAirlines == null) break missingId;
            id = R.id.btn_baggage;
            FilterButton btnBaggage = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnBaggage == null) break missingId;
            id = R.id.btn_departure;
            FilterButton btnDeparture = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnDeparture == null) break missingId;
            id = R.id.btn_duration;
            FilterButton btnDuration = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnDuration == null) break missingId;
            id = R.id.btn_filters;
            FilterButton btnFilters = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnFilters == null) break missingId;
            id = R.id.btn_price;
            FilterButton btnPrice = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnPrice == null) break missingId;
            id = R.id.btn_return;
            FilterButton btnReturn = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnReturn == null) break missingId;
            id = R.id.btn_scroll_to_top;
            ImageButton btnScrollToTop = (ImageButton) ViewBindings.findChildViewById(view, id);
            if (btnScrollToTop == null) break missingId;
            id = R.id.btn_stops;
            FilterButton btnStops = (FilterButton) ViewBindings.findChildViewById(view, id);
            if (btnStops == null) break missingId;
            id = R.id.container;
            // The container FrameLayout must exist, but it is only checked and is not passed to
            // the binding.
            if ((FrameLayout) ViewBindings.findChildViewById(view, id) == null) break missingId;
            // The empty-state placeholder uses the platform id android.R.id.empty, not an app id.
            id = android.R.id.empty;
            ViewStub empty = (ViewStub) ViewBindings.findChildViewById(view, id);
            if (empty == null) break missingId;
            id = R.id.filters_container;
            LinearLayout filtersContainer = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (filtersContainer == null) break missingId;
            id = R.id.rv_results;
            RecyclerView rvResults = (RecyclerView) ViewBindings.findChildViewById(view, id);
            if (rvResults == null) break missingId;
            // The root is cast to LinearLayout, so the layout's top-level element must be one or
            // this throws ClassCastException.
            return new ResultsBinding((LinearLayout) view, btnAgencies, btnAirlines, btnBaggage, btnDeparture,
                    btnDuration, btnFilters, btnPrice, btnReturn, btnScrollToTop, btnStops, empty,
                    filtersContainer, rvResults);
        }
        // Reached only through a break; getResourceName gives the full package:type/name form of
        // the missing id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Used by every reset listener. Order matters: applyFilters refreshes filteredFlights first,
     * sortFlights then pushes the new list into the adapter, and the title count, badge and labels
     * read the same updated state before updateResults switches between the list and the empty
     * view.
     */
    public final void reloadAll() {
        FlightFilterManager.getInstance().applyFilters();
        sortFlights();
        updateTitle();
        updateFilterBadge();
        updateFilterLabels();
        updateResults();
    }

    /**
     * The "filter_section" extra tells FiltersActivity which section to open; the main filters
     * button passes null. The outcome returns to onActivityResult under request code 429.
     */
    public final void openFilters(String section) {
        Intent intent = new Intent(getActivity(), FiltersActivity.class);
        intent.putExtra("filter_section", section);
        startActivityForResult(intent, 429);
    }

    /**
     * Delegates to ResultsActivity when hosted there. Otherwise it shows the resource title plus
     * the filtered count, e.g. "<title>: 12" when 12 flights pass the filters.
     */
    public final void updateTitle() {
        if (getActivity() instanceof ResultsActivity) {
            ((ResultsActivity) getActivity()).updateTitle();
        } else {
            String fmt = title + ": " + FlightFilterManager.getInstance().filteredFlights.size();
            getActivity().setTitle(fmt);
        }
    }

    /**
     * Sorts a copy so the manager's filteredFlights keeps its own order, using the comparator
     * Flight.sorters holds for the current sortMode. Any exception is swallowed, so a failed sort
     * leaves the adapter showing its previous list.
     */
    public final void sortFlights() {
        try {
            // Before the first results there is nothing to sort into; updateResults and
            // onViewCreated call this again right after they create the adapter.
            if (adapter == null) return;
            FlightFilterManager ffm = FlightFilterManager.getInstance();
            ArrayList<Flight> flights = new ArrayList<>(ffm.filteredFlights);
            flights.sort(Flight.sorters.get(ffm.sortMode));
            adapter.updateFlights(flights);
        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing unless the fragment is attached. The return-flight button appears only for
     * round trips. The baggage and main filters buttons are not changed here.
     */
    public final void showFilterButtons() {
        if (!isAdded()) return;
        sortFlights();
        updateTitle();
        FlightFilterManager ffm = FlightFilterManager.getInstance();
        boolean roundTrip = ffm.searchParams.tripType == SearchParams.TripType.ROUNDTRIP;
        binding.btnPrice.setVisibility(View.VISIBLE);
        binding.btnStops.setVisibility(View.VISIBLE);
        binding.btnAirlines.setVisibility(View.VISIBLE);
        binding.btnDeparture.setVisibility(View.VISIBLE);
        binding.btnReturn.setVisibility(roundTrip ? View.VISIBLE : View.GONE);
        binding.btnDuration.setVisibility(View.VISIBLE);
        binding.btnAgencies.setVisibility(View.VISIBLE);
        updateResults();
    }

    /**
     * For each button, an active filter gives a label with its value or count, a visible reset
     * icon and the highlighted state; otherwise it gets the plain label with neither. The price
     * label appends the chosen upper bound (selectedMax).
     */
    public final void updateFilterLabels() {
        FlightFilterManager ffm = FlightFilterManager.getInstance();
        SearchParams params = ffm.searchParams;

        RangeFilter priceRangeFilter = ffm.priceRange;
        if (priceRangeFilter != null && priceRangeFilter.isActive()) {
            binding.btnPrice.setText(getString(R.string.filter_price_up_to) + " " + ffm.priceRange.selectedMax);
            binding.btnPrice.setResetVisible(true);
            binding.btnPrice.setActive(true);
        } else {
            binding.btnPrice.setText(getString(R.string.filter_price));
            binding.btnPrice.setResetVisible(false);
            binding.btnPrice.setActive(false);
        }

        if (ffm.stopsFilter != null && ffm.stopsFilter.isActive()) {
            binding.btnStops.setText(getString(R.string.filter_stops) + " (" + ffm.stopsFilter.selectedCount() + ")");
            binding.btnStops.setResetVisible(true);
            binding.btnStops.setActive(true);
        } else {
            binding.btnStops.setText(getString(R.string.filter_stops));
            binding.btnStops.setResetVisible(false);
            binding.btnStops.setActive(false);
        }

        // The dirty flag keeps the airlines button highlighted and resettable even when the
        // airline filter itself is inactive; the count is appended only when the filter is active.
        if ((ffm.airlineFilter != null && ffm.airlineFilter.isActive()) || ffm.dirty) {
            String text = getString(R.string.filter_airlines);
            if (ffm.airlineFilter != null && ffm.airlineFilter.isActive()) {
                text += " (" + ffm.airlineFilter.selectedCount() + ")";
            }
            binding.btnAirlines.setText(text);
            binding.btnAirlines.setResetVisible(true);
            binding.btnAirlines.setActive(true);
        } else {
            binding.btnAirlines.setText(getString(R.string.filter_airlines));
            binding.btnAirlines.setResetVisible(false);
            binding.btnAirlines.setActive(false);
        }

        // For multi-city trips, departure counts as active if any segment's range is active. For
        // example, with three segments and only the second range set, the loop sets true at i = 1
        // and stops.
        boolean departureActive = false;
        if (params.tripType == SearchParams.TripType.MULTICITY) {
            for (int i = 0; i < params.segments.size(); i++) {
                RangeFilter r = ffm.getMultiCityRange(i);
                if (r != null && r.isActive()) {
                    departureActive = true;
                    break;
                }
            }
        } else {
            departureActive = ffm.departureTimeRange != null && ffm.departureTimeRange.isActive();
        }
        if (departureActive) {
            binding.btnDeparture.setText(getString(R.string.filter_departure));
            binding.btnDeparture.setResetVisible(true);
            binding.btnDeparture.setActive(true);
        } else {
            binding.btnDeparture.setText(getString(R.string.filter_departure));
            binding.btnDeparture.setResetVisible(false);
            binding.btnDeparture.setActive(false);
        }

        if (ffm.returnDepartureRange != null && ffm.returnDepartureRange.isActive()) {
            binding.btnReturn.setText(getString(R.string.filter_return));
            binding.btnReturn.setResetVisible(true);
            binding.btnReturn.setActive(true);
        } else {
            binding.btnReturn.setText(getString(R.string.filter_return));
            binding.btnReturn.setResetVisible(false);
            binding.btnReturn.setActive(false);
        }

        if (ffm.durationRange != null && ffm.durationRange.isActive()) {
            binding.btnDuration.setText(getString(R.string.filter_duration));
            binding.btnDuration.setResetVisible(true);
            binding.btnDuration.setActive(true);
        } else {
            binding.btnDuration.setText(getString(R.string.filter_duration));
            binding.btnDuration.setResetVisible(false);
            binding.btnDuration.setActive(false);
        }

        // Agencies are judged by isAllSelected rather than isActive. The count is the number of
        // true values in items: {A: true, B: false, C: true} gives " (2)". Null entries are not
        // counted.
        if (ffm.agencyFilter != null && !ffm.agencyFilter.isAllSelected()) {
            int cnt = 0;
            for (Boolean b : (Collection<Boolean>) ffm.agencyFilter.items.values()) if (b != null && b) cnt++;
            binding.btnAgencies.setText(getString(R.string.filter_agencies) + " (" + cnt + ")");
            binding.btnAgencies.setResetVisible(true);
            binding.btnAgencies.setActive(true);
        } else {
            binding.btnAgencies.setText(getString(R.string.filter_agencies));
            binding.btnAgencies.setResetVisible(false);
            binding.btnAgencies.setActive(false);
        }

        if (ffm.baggageFilter != null && ffm.baggageFilter.enabled) {
            binding.btnBaggage.setText(getString(R.string.filter_baggage));
            binding.btnBaggage.setResetVisible(true);
            binding.btnBaggage.setActive(true);
        } else {
            binding.btnBaggage.setText(getString(R.string.filter_baggage));
            binding.btnBaggage.setResetVisible(false);
            binding.btnBaggage.setActive(false);
        }
    }

    /**
     * A non-empty list shows the recycler and filter row. An empty list hides both and shows the
     * empty stub only once ffm.ready is set, so while loading the user sees neither the list nor
     * the empty view.
     */
    public final void updateResults() {
        FlightFilterManager ffm = FlightFilterManager.getInstance();
        ArrayList<Flight> flights = ffm.filteredFlights;
        boolean has = flights.size() > 0;
        if (has) {
            binding.rvResults.setVisibility(View.VISIBLE);
            binding.empty.setVisibility(View.GONE);
            binding.filtersContainer.setVisibility(View.VISIBLE);

            // The adapter and layout manager are built on the first non-empty result, or when the
            // recycler view has no adapter yet. Later calls leave its contents alone, and
            // sortFlights pushes new lists into it.
            if (adapter == null || binding.rvResults.getAdapter() == null) {
                adapter = new FlightResultsAdapter(this, getActivity(), new ArrayList<>(flights));
                layoutManager = new LinearLayoutManager(getContext());

                binding.rvResults.setAdapter(adapter);
                binding.rvResults.setLayoutManager(layoutManager);

                binding.rvResults.addOnScrollListener(new FragmentScrollListener(this));
                // scrollToPosition jumps straight to the first row without animating.
                binding.btnScrollToTop.setOnClickListener(v -> binding.rvResults.scrollToPosition(0));

                // The adapter was built from an unsorted copy, so sortFlights must run to apply
                // the current sort order; updateScrollButton sets the button's starting
                // visibility.
                updateScrollButton();
                sortFlights();
            }
        } else {
            binding.filtersContainer.setVisibility(View.GONE);
            binding.rvResults.setVisibility(View.GONE);
            if (ffm.ready) {
                binding.empty.setVisibility(View.VISIBLE);
            } else {
                binding.empty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Counts filter categories in use and shows the total on the main filters button. A multi-city
     * trip adds at most one for departure, however many segments are active. If any filter field
     * throws, for example because it is null, counting stops and the total so far is kept. For
     * example, active price and baggage filters give " (2)" and a highlighted button.
     */
    public final void updateFilterBadge() {
        FlightFilterManager ffm = FlightFilterManager.getInstance();
        SearchParams params = ffm.searchParams;
        int badgeCount = 0;
        try {
            if (ffm.priceRange.isActive()) badgeCount++;
            if (ffm.stopsFilter.isActive()) badgeCount++;
            if (params.tripType == SearchParams.TripType.MULTICITY) {
                boolean multiCityActive = false;
                for (int i = 0; i < params.segments.size(); i++) {
                    if (ffm.getMultiCityRange(i) != null && ffm.getMultiCityRange(i).isActive()) {
                        multiCityActive = true;
                        break;
                    }
                }
                if (multiCityActive) badgeCount++;
            } else {
                if (ffm.departureTimeRange.isActive()) badgeCount++;
            }
            if (ffm.returnDepartureRange.isActive()) badgeCount++;
            if (ffm.stopsDurationRange.isActive()) badgeCount++;
            if (ffm.durationRange.isActive()) badgeCount++;
            if (ffm.airportFilter.isActive()) badgeCount++;
            // The dirty flag counts here exactly as it does for the airlines label, so the badge
            // and the button agree.
            if (ffm.airlineFilter.isActive() || ffm.dirty) badgeCount++;
            if (ffm.aircraftFilter.isActive()) badgeCount++;
            if (!ffm.agencyFilter.isAllSelected()) badgeCount++;
            if (ffm.allianceFilter.isActive()) badgeCount++;
            if (ffm.baggageFilter.enabled) badgeCount++;
        } catch (Exception ignored) {
        }
        binding.btnFilters.setActive(badgeCount > 0);
        if (badgeCount > 0) {
            // A leading space separates the count from the drawable set in onViewCreated; with no
            // active filters the text is empty and only the icon shows.
            binding.btnFilters.setText(" (" + badgeCount + ")");
        } else {
            binding.btnFilters.setText("");
        }
    }

    /**
     * Returns quietly until the view, layout manager and button all exist, so it is harmless to
     * call before the first results.
     */
    public final void updateScrollButton() {
        if (!isAdded() || binding == null || layoutManager == null || binding.rvResults == null
                || binding.btnScrollToTop == null)
            return;
        // The button appears once the top visible row has an index of 6 or more;
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, which hides it.
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible > 5) {
            binding.btnScrollToTop.setVisibility(View.VISIBLE);
        } else {
            binding.btnScrollToTop.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the title before updateTitle needs it and registers on the bus so onFlightLoaded can
     * arrive. It then builds the list exactly as updateResults would for a fresh view, sets
     * neutral button labels and attaches listeners, and finishes by syncing the badge and labels
     * with the manager.
     */
    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isAdded()) return;

        this.title = getResources().getString(R.string.title_search_results);
        getResources().getDimension(R.dimen.filter_label_elevation);
        EventBus.bus.register(this);
        updateTitle();

        FlightFilterManager ffm = FlightFilterManager.getInstance();
        // Always builds a new adapter here, because a new view means a new RecyclerView that has
        // no adapter yet.
        if (ffm.filteredFlights.size() > 0) {
            adapter = new FlightResultsAdapter(this, getActivity(), new ArrayList<>(ffm.filteredFlights));
            layoutManager = new LinearLayoutManager(getContext());
            binding.rvResults.setVisibility(View.VISIBLE);
            binding.rvResults.setAdapter(adapter);
            binding.rvResults.setLayoutManager(layoutManager);

            binding.rvResults.addOnScrollListener(new FragmentScrollListener(this));
            binding.btnScrollToTop.setOnClickListener(v -> binding.rvResults.scrollToPosition(0));

            updateScrollButton();

            binding.filtersContainer.setVisibility(View.VISIBLE);
            binding.empty.setVisibility(View.GONE);
            sortFlights();
        } else {
            binding.filtersContainer.setVisibility(View.GONE);
            binding.rvResults.setVisibility(View.GONE);
            if (ffm.ready) {
                binding.empty.setVisibility(View.VISIBLE);
            } else {
                binding.empty.setVisibility(View.GONE);
            }
        }

        binding.btnFilters.setDrawableStart(R.drawable.ic_filters);
        binding.btnFilters.setDrawablePadding(8);
        // These neutral defaults are temporary; updateFilterBadge and updateFilterLabels at the
        // end replace them with the manager's real state.
        binding.btnFilters.setActive(false);

        binding.btnPrice.setText(getString(R.string.filter_price));
        binding.btnPrice.setActive(false);
        binding.btnStops.setText(getString(R.string.filter_stops));
        binding.btnStops.setActive(false);
        binding.btnAirlines.setText(getString(R.string.filter_airlines));
        binding.btnAirlines.setActive(false);
        binding.btnDeparture.setVisibility(View.VISIBLE);
        binding.btnDeparture.setText(getString(R.string.filter_departure));
        binding.btnDeparture.setActive(false);
        // Same rule as showFilterButtons: the return-time button exists only for round trips.
        binding.btnReturn.setVisibility(ffm.searchParams.tripType == SearchParams.TripType.ROUNDTRIP ? View.VISIBLE : View.GONE);
        binding.btnReturn.setText(getString(R.string.filter_return));
        binding.btnReturn.setActive(false);
        binding.btnDuration.setText(getString(R.string.filter_duration));
        binding.btnDuration.setActive(false);
        binding.btnAgencies.setText(getString(R.string.filter_agencies));
        binding.btnAgencies.setActive(false);
        binding.btnBaggage.setText(getString(R.string.filter_baggage));
        binding.btnBaggage.setActive(false);

        // Listenery
        binding.btnFilters.setOnClickListener(v -> openFilters(null));
        // Each button opens FiltersActivity at its own section. Its reset icon clears that filter
        // in the shared manager and then calls reloadAll, which reapplies filters and redraws
        // everything.
        binding.btnPrice.setOnClickListener(v -> openFilters("price"));
        binding.btnPrice.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().priceRange.reset();
            reloadAll();
        });
        binding.btnStops.setOnClickListener(v -> openFilters("stops"));
        binding.btnStops.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().stopsFilter.reset();
            reloadAll();
        });
        binding.btnAirlines.setOnClickListener(v -> openFilters("airlines"));
        binding.btnAirlines.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().airlineFilter.reset();
            // dirty must be cleared as well, or the airlines label and the badge would still treat
            // airlines as active after the reset.
            FlightFilterManager.getInstance().dirty = false;
            reloadAll();
        });
        binding.btnDeparture.setOnClickListener(v -> openFilters("departure"));
        // Multi-city trips reset each segment's departure range, skipping null ones; other trips
        // reset the single departure range.
        binding.btnDeparture.setOnResetClickListener(v -> {
            FlightFilterManager manager = FlightFilterManager.getInstance();
            if (manager.searchParams.tripType == SearchParams.TripType.MULTICITY) {
                for (int i = 0; i < manager.searchParams.segments.size(); i++) {
                    RangeFilter r = manager.getMultiCityRange(i);
                    if (r != null) r.reset();
                }
            } else {
                manager.departureTimeRange.reset();
            }
            reloadAll();
        });
        binding.btnReturn.setOnClickListener(v -> openFilters("return"));
        binding.btnReturn.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().returnDepartureRange.reset();
            reloadAll();
        });
        binding.btnDuration.setOnClickListener(v -> openFilters("duration"));
        binding.btnDuration.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().durationRange.reset();
            reloadAll();
        });
        binding.btnAgencies.setOnClickListener(v -> openFilters("agencies"));
        binding.btnAgencies.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().agencyFilter.reset();
            reloadAll();
        });
        binding.btnBaggage.setOnClickListener(v -> openFilters("baggage"));
        binding.btnBaggage.setOnResetClickListener(v -> {
            FlightFilterManager.getInstance().baggageFilter.reset();
            reloadAll();
        });

        // Runs last so the buttons show the manager's current filters rather than the defaults set
        // above.
        updateFilterBadge();
        updateFilterLabels();
    }

    @Override
    public final void onDestroy() {
        // Pairs with the register call in onViewCreated so the bus stops delivering
        // FlightLoadedEvent to this fragment.
        EventBus.bus.unregister(this);
        super.onDestroy();
    }

    /**
     * If the locale changed, savedLocale is updated first so later resumes don't refresh again,
     * and notifyDataSetChanged rebinds every row so locale-dependent row text is redrawn. Labels
     * are refreshed on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        String now = App.settings.getLocale();
        if (!Objects.equals(savedLocale, now)) {
            savedLocale = now;
            if (adapter != null) adapter.notifyDataSetChanged();
        }
        updateFilterLabels();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 429 is the request code used when opening FiltersActivity
        if (requestCode == 429) {
            // Only result code 1 triggers the same apply-sort-refresh sequence as reloadAll; any
            // other result, such as cancellation (0), leaves the list as it was.
            if (resultCode == 1) {
                FlightFilterManager.getInstance().applyFilters();
                sortFlights();
                updateTitle();
                updateFilterBadge();
                updateFilterLabels();
                updateResults();
            }
            // Request 429 is handled here in full and is not passed on to the superclass.
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on each FlightLoadedEvent. It reveals the main filters button and redraws the list and
     * title from filteredFlights as they stand, without calling applyFilters or updating the badge
     * and labels. It reads binding, so it depends on the view still existing.
     */
    @Subscribe
    public void onFlightLoaded(FlightLoadedEvent event) {
        binding.btnFilters.setVisibility(View.VISIBLE);
        sortFlights();
        updateResults();
        updateTitle();
    }
}
