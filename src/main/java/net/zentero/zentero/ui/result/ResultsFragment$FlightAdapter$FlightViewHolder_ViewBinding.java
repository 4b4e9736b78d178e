/*
 * Binds a results-list row holder: the constructor keeps the holder and assigns mainLayout and
 * price from the row view, and unbind clears both fields and the kept reference. Because the
 * reference is nulled first, a second unbind returns at once.
 */
package net.zentero.zentero.ui.result;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;

public class ResultsFragment$FlightAdapter$FlightViewHolder_ViewBinding implements Unbinder {
  private ResultsFragment.FlightAdapter.FlightViewHolder target;

  @UiThread
  public ResultsFragment$FlightAdapter$FlightViewHolder_ViewBinding(ResultsFragment.FlightAdapter.FlightViewHolder target,
      View source) {
    this.target = target;

    target.mainLayout = c_2.c(source,
        R.id.flight_results_main_layout, "field 'mainLayout'", LinearLayout.class);
    target.price = c_2.c(source,
        R.id.flight_results_buy, "field 'price'", TextView.class);

  }

  @Override
  public void unbind() {
    ResultsFragment.FlightAdapter.FlightViewHolder target = this.target;
    if (target == null) return;
    this.target = null;

    target.mainLayout = null;
    target.price = null;
  }
}
