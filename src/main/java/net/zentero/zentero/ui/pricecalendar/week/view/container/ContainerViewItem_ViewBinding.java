/*
 * Assigns ContainerViewItem's mProgress and mContent from a source view by their progress and
 * content ids, with mContent requested as a LinearGrid.
 */
package net.zentero.zentero.ui.pricecalendar.week.view.container;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.views.LinearGrid;

public class ContainerViewItem_ViewBinding implements Unbinder {
  @UiThread
  public ContainerViewItem_ViewBinding(ContainerViewItem target, View source) {
    target.mProgress = c_2.b(source, R.id.progress, "field 'mProgress'");
    target.mContent = c_2.c(source, R.id.content, "field 'mContent'", LinearGrid.class);
  }
}
