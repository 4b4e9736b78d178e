/*
 * Fills CalendarActivity's view fields from an inflated layout: the month ViewPager, the header
 * layout as a plain View, and the previous and next month arrows as ImageViews. No listeners are
 * attached here.
 */
package net.zentero.zentero.ui.calendar;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;

public class CalendarActivity_ViewBinding implements Unbinder {
	@UiThread
	public CalendarActivity_ViewBinding( CalendarActivity activity, View source ) {
		activity.viewPager = c_2.c( source, R.id.calendar_view_pager, "field 'viewPager'", ViewPager.class );
		activity.headerLayout = c_2.b( source, R.id.calendar_header_layout, "field 'headerLayout'" );
		activity.prevMonth = c_2.c( source, R.id.prevMonth, "field 'prevMonth'", ImageView.class );
		activity.nextMonth = c_2.c( source, R.id.nextMonth, "field 'nextMonth'", ImageView.class );
	}

	@Override
	public void unbind() {}
}
