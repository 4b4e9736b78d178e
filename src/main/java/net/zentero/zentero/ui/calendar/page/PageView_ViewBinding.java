/*
 * Fills PageView's eight view fields from the inflated page layout: the today and tomorrow
 * Buttons, the header and day grids as CalendarGridView, the month TextView, the two arrow
 * ImageViews, and headerLayout as a plain View. No listeners are set here; PageView attaches them
 * in initViews after binding.
 */
package net.zentero.zentero.ui.calendar.page;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.calendar.CalendarGridView;

public class PageView_ViewBinding implements Unbinder {
	@UiThread
	public PageView_ViewBinding( PageView target, View source ) {
		target.btnToday = c_2.c( source, R.id.btn_today, "field 'btnToday'", Button.class );
		target.btnTomorrow = c_2.c( source, R.id.btn_tomorrow, "field 'btnTomorrow'", Button.class );
		target.calendarHeader = c_2.c( source, R.id.calendarHeader, "field 'calendarHeader'", CalendarGridView.class );
		target.calendarView = c_2.c( source, R.id.calendar, "field 'calendarView'", CalendarGridView.class );
		target.currentMonth = c_2.c( source, R.id.currentMonth, "field 'currentMonth'", TextView.class );
		target.btnNextMonth = c_2.c( source, R.id.nextMonth, "field 'btnNextMonth'", ImageView.class );
		target.btnPrevMonth = c_2.c( source, R.id.prevMonth, "field 'btnPrevMonth'", ImageView.class );
		target.headerLayout = c_2.b( source, R.id.calendar_header_layout_page, "field 'headerLayout'" );
	}

	@Override
	public void unbind() {}
}
