package app.weekgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Date;

import app.monthcalendar.MonthCalendarAdapter;
import app.holder.Baggage;
import app.ui.calendar.SearchResultClickListener;

/**
 * One page of a price calendar: a grid of price cells for a range of dates, with the listener that
 * loads its prices and opens the search of a tapped cell.
 */
public final class CalendarCell extends FrameLayout {
    public Baggage binding;
    public SearchResultClickListener clickListener;
    public Date startDate;
    public Date endDate;
    public ArrayList cells;
    public MonthCalendarAdapter adapter;

    public CalendarCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
