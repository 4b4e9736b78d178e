/*
 * Binds FiltersFragment.filtersView from the filters_view id through ButterKnife's
 * Utils.findRequiredViewAsType, which fails if the view is missing; unbind leaves the field set.
 */
package net.zentero.zentero.ui.result;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.views.filters.FiltersView;

public class FiltersFragment_ViewBinding implements Unbinder {
  @UiThread
  public FiltersFragment_ViewBinding(FiltersFragment target, View source) {
    target.filtersView = Utils.findRequiredViewAsType(source,
        R.id.filters_view, "field 'filtersView'", FiltersView.class);
  }

  @Override
  public void unbind() {
  }
}
