/*
 * Assigns six WeekCalendarActivity fields from a source view in one constructor: the main view,
 * label, empty-state view, a horizontal ViewPager, a vertical pager and the vertical container
 * view. Four of the calls also pass the field's class, matching the declared widget types.
 */
package net.zentero.zentero.ui.pricecalendar.week;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.view.container.ContainerVerticalView;
import net.zentero.zentero.ui.pricecalendar.week.view.dates.ViewPagerVertical;

public class WeekCalendarActivity_ViewBinding implements Unbinder {
  @UiThread
  public WeekCalendarActivity_ViewBinding(WeekCalendarActivity target, View source) {
    target.mView = c_2.b(source, R.id.week_calendar_main, "field 'mView'");
    target.mLabelView = c_2.c(source, R.id.week_calendar_label, "field 'mLabelView'", TextView.class);
    target.mEmptyView = c_2.b(source, R.id.week_calendar_empty, "field 'mEmptyView'");
    target.mHorizontalPager = c_2.c(source, R.id.week_calendar_horizontal_pager, "field 'mHorizontalPager'", ViewPager.class);
    target.mVerticalPager = c_2.c(source, R.id.week_calendar_vertical_pager, "field 'mVerticalPager'", ViewPagerVertical.class);
    target.mCalendarView = c_2.c(source, R.id.week_calendar_view, "field 'mCalendarView'", ContainerVerticalView.class);
  }
}
