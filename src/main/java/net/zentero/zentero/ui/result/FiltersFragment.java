/*
 * Screen for editing flight filters held by the FlightFilterManager singleton. On attach it saves
 * the manager's filter state, and every change reported by FiltersView refreshes the title with
 * filtered and total counts. The menu clears filters or applies them; applying with zero matches
 * first asks for confirmation, then resets and applies. Applying finishes the host activity with
 * result code 1, the code ResultsFragment checks for.
 */
package net.zentero.zentero.ui.result;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.ui.BaseFragment;

import dialog.DialogBuilder;

import filters.FilterGroup;
import filters.FilterType;
import filters.ScrollToSectionRunnable;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.views.filters.FiltersView;

public class FiltersFragment extends BaseFragment {

  @BindView(R.id.filters_view) FiltersView filtersView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The snapshot is taken each time the fragment attaches, before its view exists and before any
    // edits.
    FlightFilterManager.getInstance().saveFilterState();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.filters_menu, menu);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Without this, onCreateOptionsMenu is not called and the clear and apply items never appear.
    setHasOptionsMenu(true);

    View v = inflater.inflate(R.layout.fragment_filters, container, false);
    ButterKnife.bind(this, v);
    filtersView.setFiltersListener(() -> updateTitle());
    updateTitle();
    // Without arguments null is passed, which matches no section, so nothing is opened.
    scrollToSection(getArguments() != null ? getArguments().getString("filter_section") : null);
    return v;
  }

  /**
   * Opens the group the results screen asked for (its chip's section name) and scrolls to it
   * once laid out. An unknown or null section leaves the list as it is.
   */
  private void scrollToSection(String section) {
    FilterType type = sectionType(section);
    // Only the first group of the matching type is opened; the scroll is posted so it runs after
    // the click's changes rather than immediately.
    for (FilterGroup group : filtersView.filterItems) {
      if (group.type == type) {
        group.findGroupView(getContext()).performClick();
        filtersView.post(new ScrollToSectionRunnable(filtersView, group, 0));
        return;
      }
    }
  }

  /**
   * For example "return" gives DEPARTURE_TIME_BACK; null and unknown names give null.
   */
  private static FilterType sectionType(String section) {
    if (section == null) {
      return null;
    }
    switch (section) {
      case "price":
        return FilterType.PRICE;
      case "stops":
        return FilterType.STOPS;
      case "airlines":
        return FilterType.AIRLINE;
      case "departure":
        return FilterType.DEPARTURE_TIME;
      case "return":
        return FilterType.DEPARTURE_TIME_BACK;
      case "duration":
        return FilterType.DURATION;
      case "agencies":
        return FilterType.AGENCY;
      case "baggage":
        return FilterType.BAGGAGE;
      default:
        return null;
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The manager is reset before updateTitle so the title shows the unfiltered count; the
    // fragment stays open.
    if (item.getItemId() == R.id.filters_clear) {
      FlightFilterManager.getInstance().resetFilters();
      updateTitle();
      filtersView.clearFilters();
      return true;
    } else if (item.getItemId() == R.id.filters_apply) {
      if (FlightFilterManager.getInstance().filteredFlights.size() == 0) {
        DialogBuilder builder = new DialogBuilder(getContext())
            .positiveText(R.string.btn_ok)
            .negativeText(R.string.btn_cancel);
        builder.content = getString(R.string.flight_filters_dialog_no_results);
        // onNoResultsConfirmed ignores which button was pressed, so whenever the builder invokes
        // this callback the filters are reset and then applied.
        builder.callback = (dialog, which) -> onNoResultsConfirmed(dialog, which);
        builder.show();
      } else {
        finishWithResult();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  private void onNoResultsConfirmed(DialogInterface dialog, int which) {
    FlightFilterManager.getInstance().resetFilters();
    finishWithResult();
  }

  /**
   * Both counts are passed as strings, filtered first, e.g. 12 of 80 flights gives "12" and "80".
   */
  private void updateTitle() {
    getActivity().setTitle(String.format(getString(R.string.filters_found),
        FlightFilterManager.getInstance().filteredFlights.size() + "",
        FlightFilterManager.getInstance().allFlights.size() + ""));
  }

  /**
   * The manager applies the filters before the activity finishes with result code 1.
   */
  private void finishWithResult() {
    FlightFilterManager.getInstance().applyFilters();
    getActivity().setResult(1);
    getActivity().finish();
  }
}
