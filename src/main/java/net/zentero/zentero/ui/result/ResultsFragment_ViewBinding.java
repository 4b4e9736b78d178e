/*
 * Binds ResultsFragment from its inflated layout: the list and empty views use the platform ids
 * android.R.id.list and android.R.id.empty, the filter bar and badge use app ids, and the
 * elevation and title prefix are read as resources. The btn_filters view gets a listener whose b
 * callback forwards to target.onFiltersClicked. The target is held only by that listener, and
 * unbind does nothing.
 */
package net.zentero.zentero.ui.result;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.b_2;
import c.c_2;

import net.zentero.zentero.R;

public class ResultsFragment_ViewBinding implements Unbinder {
  @UiThread
  public ResultsFragment_ViewBinding(final ResultsFragment target, View source) {
    target.mTicketList = c_2.c(source,
        android.R.id.list, "field 'mTicketList'", ListView.class);
    target.layoutFilters = c_2.b(source, R.id.layout_filters, "field 'layoutFilters'");

    target.activeFiltersNumber = c_2.c(source,
        R.id.text_active_filters_number, "field 'activeFiltersNumber'", TextView.class);

    target.mEmptyView = c_2.b(source, android.R.id.empty, "field 'mEmptyView'");

    View eView1 = c_2.b(source, R.id.btn_filters, "method 'onFiltersClicked'");
    eView1.setOnClickListener(new b_2() {
      @Override
      public void b(View p0) {
        target.onFiltersClicked();
      }
    });

    Context context = source.getContext();
    Resources r = context.getResources();
    target.labelElevation = r.getDimension(R.dimen.filter_label_elevation);
    target.searchResults = r.getString(R.string.title_search_results);
  }

  @Override
  @UiThread
  public void unbind() {
  }

}
