/*
 * Gives the results fragment direct fields for its views: nine FilterButton chips, the
 * RecyclerView of flights, the scroll-to-top ImageButton, the empty-state ViewStub and the
 * filtersContainer layout. getRoot returns the outer LinearLayout, and the constructor only stores
 * what it is given.
 */
package databinding;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.ui.views.FilterButton;

/**
 * Binding of fragment_results: the filter chips, the list of flights, its empty view and the
 * scroll-to-top button.
 */
public final class ResultsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FilterButton btnAgencies;
    public final FilterButton btnAirlines;
    public final FilterButton btnBaggage;
    public final FilterButton btnDeparture;
    public final FilterButton btnDuration;
    public final FilterButton btnFilters;
    public final FilterButton btnPrice;
    public final FilterButton btnReturn;
    public final ImageButton btnScrollToTop;
    public final FilterButton btnStops;
    /**
     * A ViewStub takes no layout space until it is inflated. Once inflated it is replaced in the
     * hierarchy, so this field keeps pointing at the stub, not at the inflated empty view.
     */
    public final ViewStub empty;
    public final LinearLayout filtersContainer;
    public final RecyclerView rvResults;

    /**
     * After rootView, the parameters are in alphabetical order. Swapping two FilterButton
     * arguments still compiles but wires the wrong chip.
     */
    public ResultsBinding(LinearLayout rootView, FilterButton btnAgencies, FilterButton btnAirlines,
                          FilterButton btnBaggage, FilterButton btnDeparture, FilterButton btnDuration,
                          FilterButton btnFilters, FilterButton btnPrice, FilterButton btnReturn,
                          ImageButton btnScrollToTop, FilterButton btnStops, ViewStub empty,
                          LinearLayout filtersContainer, RecyclerView rvResults) {
        this.rootView = rootView;
        this.btnAgencies = btnAgencies;
        this.btnAirlines = btnAirlines;
        this.btnBaggage = btnBaggage;
        this.btnDeparture = btnDeparture;
        this.btnDuration = btnDuration;
        this.btnFilters = btnFilters;
        this.btnPrice = btnPrice;
        this.btnReturn = btnReturn;
        this.btnScrollToTop = btnScrollToTop;
        this.btnStops = btnStops;
        this.empty = empty;
        this.filtersContainer = filtersContainer;
        this.rvResults = rvResults;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
