/*
 * Binds DetailsActivity by running the base refresh-activity binding first, then assigning its
 * progress field from the source view's progress_bar id.
 */
package net.zentero.zentero.ui.details;

import android.view.View;

import androidx.annotation.UiThread;

import c.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.BaseRefreshActivity_ViewBinding;

public class DetailsActivity_ViewBinding extends BaseRefreshActivity_ViewBinding {
  @UiThread
  public DetailsActivity_ViewBinding(DetailsActivity target, View source) {
    super(target, source);

    target.progress = c_2.b(source, R.id.progress_bar, "field 'progress'");
  }
}
