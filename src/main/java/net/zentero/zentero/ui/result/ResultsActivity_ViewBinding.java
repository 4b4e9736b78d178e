/*
 * Runs the base refresh-activity binding, then assigns ResultsActivity's mProgress and
 * mProgressHolo from the progress_bar and progress_bar_holo ids.
 */
package net.zentero.zentero.ui.result;

import android.view.View;

import androidx.annotation.UiThread;

import c.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.BaseRefreshActivity_ViewBinding;

public class ResultsActivity_ViewBinding extends BaseRefreshActivity_ViewBinding {
  @UiThread
  public ResultsActivity_ViewBinding(ResultsActivity target, View source) {
    super(target, source);

    target.mProgress = c_2.b(source, R.id.progress_bar, "field 'mProgress'");
    target.mProgressHolo = c_2.b(source, R.id.progress_bar_holo, "field 'mProgressHolo'");
  }
}
