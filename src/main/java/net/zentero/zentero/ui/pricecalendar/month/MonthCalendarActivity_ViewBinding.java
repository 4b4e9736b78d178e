/*
 * Fills MonthCalendarActivity's fields from a source view: progress and the cities TextView come
 * from layout ids, and months is loaded as a string-array resource.
 */
package net.zentero.zentero.ui.pricecalendar.month;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;

public class MonthCalendarActivity_ViewBinding implements Unbinder {
  @UiThread
  public MonthCalendarActivity_ViewBinding(MonthCalendarActivity target, View source) {
    target.progress = c_2.b(source, R.id.progress_bar, "field 'progress'");
    target.cities = c_2.c(source, R.id.month_cities, "field 'cities'", TextView.class);

    // Resources come from the source view's context, so the month names follow that context's
    // configuration, such as its locale.
    Resources res = source.getContext().getResources();
    target.months = res.getStringArray(R.array.months);
  }

}
