package net.zentero.zentero.ui.result;

import android.content.Context;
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

import d.b_2;
import d.f_2;

import net.zentero.zentero.R;
import net.zentero.zentero.models.AppState;
import net.zentero.zentero.ui.BaseFragment;
import net.zentero.zentero.ui.views.filters.FiltersView;

public class FiltersFragment extends BaseFragment {

  @BindView FiltersView filtersView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // onAttach runs before onCreateView, so the filters are loaded before the first updateTitle
    // reads the flight counts.
    AppState.getInstance().loadFilters();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.filters_menu, menu);
  }

  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Without this call, Android never calls onCreateOptionsMenu and the clear and apply items
    // never appear.
    setHasOptionsMenu(true);

    View v = inflater.inflate(R.layout.fragment_filters, container, false);
    ButterKnife.bind(this, v);
    filtersView.setFiltersListener(() -> updateTitle());
    updateTitle();
    return v;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Clear resets the stored filters before the title is recomputed, so the title shows the
    // unfiltered counts.
    if (item.getItemId() == R.id.filters_clear) {
      AppState.getInstance().resetFilters();
      updateTitle();
      filtersView.clearFilters();
      return true;
    } else if (item.getItemId() == R.id.filters_apply) {
      // If the filters leave no flights, a confirmation dialog is shown instead of finishing.
      if (AppState.getInstance().getFlights().size() == 0) {
        new f_2.d_2(getContext())
            .e(R.string.flight_filters_dialog_no_results)
            .m(R.string.btn_ok)
            .j(R.string.btn_cancel)
            .l((dialog, which) -> onNoResultsConfirmed(dialog, which))
            .o();
      } else {
        finishWithResult();
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * A confirmed empty result resets the filters before applying them, so the results screen still
   * gets all flights.
   */
  private void onNoResultsConfirmed(f_2 dialog, b_2 which) {
    AppState.getInstance().resetFilters();
    finishWithResult();
  }

  private void updateTitle() {
    // The counts are passed as strings, so both placeholders in filters_found must be %s. A %d
    // would throw.
    getActivity().setTitle(String.format(getString(R.string.filters_found),
        AppState.getInstance().getFlights().size() + "",
        AppState.getInstance().getTotalFlights().size() + ""));
  }

  private void finishWithResult() {
    AppState.getInstance().applyFilters();
    // ResultsFragment refreshes after request 429 only when it sees result code 1.
    getActivity().setResult(1);
    getActivity().finish();
  }
}
