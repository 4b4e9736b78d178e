/*
 * Builds the day cells for one month of a Monday-first calendar grid, monthOffset months from the
 * current month, and gives them to a grid view as DayCellView items. The constructor starts the
 * price fetches for that month. It then pads the start with days of the previous month and adds
 * one cell per day of the month. dayStateFor marks each day from the shared CalendarSelection, the
 * static CalendarActivity fields and the FlightFilterManager search parameters.
 * notifyDataSetChanged reruns dayStateFor for every cell, so the grid follows changes to those.
 */
package app.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import app.pricing.ReturnPriceCache;
import app.pricing.PriceCache;

import calendarday.CalendarDay;
import calendarday.DayCellView;
import calendarday.DayState;

import flights.SearchRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import locale.AppUtils;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.calendar.CalendarSelection;

public final class CalendarMonthAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Grid cells in display order: the leading previous-month days first, then every day of the
     * month, with no cells after the last day.
     */
    public final ArrayList<CalendarDay> days = new ArrayList<>();
    public final int monthOffset;
    /**
     * Pool of cells that getView takes from when the grid passes no view to reuse;
     * notifyDataSetChanged empties it.
     */
    public final ArrayList<DayCellView> recycledViews;
    public final CalendarSelection selection;

    public CalendarMonthAdapter(Context context, CalendarSelection selection, int monthOffset) {
        this.recycledViews = new ArrayList<>(42);
        this.context = context;
        this.selection = selection;
        this.monthOffset = monthOffset;
        // Starts at midnight today, moves to the 1st, then shifts by monthOffset months. Setting
        // day 1 first keeps the month add from clamping: 31 January plus one month would otherwise
        // land on the last day of February.
        Calendar calendar = Calendar.getInstance();
        AppUtils.truncateToDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, monthOffset);
        // Zero-based month, used below as an index into AppUtils.DAYS_IN_MONTH.
        int month = calendar.get(Calendar.MONTH);
        PriceCache.INSTANCE.fetchCalendarPrices(calendar.getTime());
        // ReturnPriceCache is refreshed only when the calendar was not opened from a search.
        if (!CalendarActivity.fromSearch) {
            ReturnPriceCache analytics = ReturnPriceCache.INSTANCE;
            calendar.getTime();
            analytics.refresh();
        }
        // Number of cells before the first day of the month (Sunday counts as 7)
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // The loop below adds leadingDays - 1 cells, so the grid starts on Monday. A month
        // starting on Wednesday (DAY_OF_WEEK 4) gives leadingDays 3 and two cells, Monday and
        // Tuesday. A Sunday start gives six cells and a Monday start (2) gives none.
        int leadingDays = dayOfWeek == 1 ? 7 : dayOfWeek - 1;
        // Cloned so that calendar stays on the 1st for the month loop.
        Calendar previousDays = (Calendar) calendar.clone();
        previousDays.add(Calendar.DAY_OF_MONTH, -1);
        // Filled backwards from the previous month's last day, each inserted in front.
        for (int i = 1; i < leadingDays; i++) {
            this.days.add(0, new CalendarDay(previousDays.getTime(), DayState.INACTIVE));
            previousDays.add(Calendar.DAY_OF_MONTH, -1);
        }
        // The table gives February's common-year length; the leap-year check adds the 29th.
        int daysInMonth = AppUtils.DAYS_IN_MONTH[month];
        if (new GregorianCalendar().isLeapYear(calendar.get(Calendar.YEAR)) && calendar.get(Calendar.MONTH) == Calendar.FEBRUARY) {
            daysInMonth++;
        }
        // Walks calendar forward from the 1st one day at a time, computing each day's state now.
        // Every notifyDataSetChanged computes it again.
        int dayIndex = 0;
        while (true) {
            if (dayIndex < daysInMonth) {
                Date time = calendar.getTime();
                this.days.add(new CalendarDay(time, dayStateFor(time)));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                dayIndex++;
            } else {
                return;
            }
        }
    }

    /**
     * Picks one state per date, and the first matching rule wins. The order is: another month
     * gives INACTIVE and before today gives PAST. Then come selected dates, dates inside the
     * chosen range and dates from the stored search, then TODAY, else DEFAULT. So a selected day
     * that is also today shows as SELECTED.
     */
    public final DayState dayStateFor(Date date) {
        boolean multicity;
        Calendar calendar = Calendar.getInstance();
        AppUtils.truncateToDay(calendar);
        // Today shifted by monthOffset months gives the month this adapter shows. Its month field
        // is compared with the date's, so the leading previous-month cells come back INACTIVE.
        calendar.add(Calendar.MONTH, this.monthOffset);
        Calendar dayCalendar = Calendar.getInstance();
        dayCalendar.setTime(date);
        AppUtils.truncateToDay(dayCalendar);
        if (calendar.get(Calendar.MONTH) != dayCalendar.get(Calendar.MONTH)) {
            return DayState.INACTIVE;
        }
        // Both sides are taken at start of day, so any time today is not PAST.
        if (date != null && AppUtils.startOfDay(date).compareTo(AppUtils.startOfDay(new Date())) < 0) {
            return DayState.PAST;
        }
        boolean fromSearch = CalendarActivity.fromSearch;
        SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
        if (searchParams == null || searchParams.tripType != SearchParams.TripType.MULTICITY) {
            multicity = false;
        } else {
            multicity = true;
        }
        // For a multicity search, the selected departure counts only when
        // CalendarActivity.segmentIndex points at an existing non-null segment; otherwise the
        // later checks decide.
        if (this.selection.departure != null && AppUtils.isSameDay(date, this.selection.departure)) {
            if (multicity) {
                int segmentIndex = CalendarActivity.segmentIndex;
                if (segmentIndex >= 0 && searchParams != null) {
                    ArrayList segments = searchParams.segments;
                    if (segments != null && segmentIndex < segments.size()) {
                        SearchRequest searchRequest = (SearchRequest) segments.get(segmentIndex);
                        if (searchRequest != null) {
                            Date departure = searchRequest.departureDate;
                            if (departure == null || AppUtils.isSameDay(date, departure) || AppUtils.isSameDay(date, this.selection.departure)) {
                                return DayState.SELECTED;
                            }
                        }
                    }
                }
            } else {
                return DayState.SELECTED;
            }
        }
        // The return date and the days between are marked here only when the calendar was opened
        // from a search. The return must also not be before the departure, so a reversed pair is
        // not marked by these two checks.
        if (fromSearch && this.selection.returnDate != null && AppUtils.isSameDay(date, this.selection.returnDate)) {
            Date departure = this.selection.departure;
            if (departure == null || !AppUtils.isBeforeDay(this.selection.returnDate, departure)) {
                return DayState.SELECTED;
            }
        }
        if (fromSearch && this.selection.departure != null && this.selection.returnDate != null && AppUtils.isBetween(date, this.selection.departure, this.selection.returnDate) && !AppUtils.isBeforeDay(this.selection.returnDate, this.selection.departure)) {
            return DayState.BETWEEN;
        }
        // With no match from the live selection, this falls back to the dates already stored in
        // the search parameters for the current trip type.
        if (searchParams != null) {
            ArrayList segments = searchParams.segments;
            if (segments != null && !segments.isEmpty()) {
                SearchParams.TripType tripType = searchParams.tripType;
                if (tripType == SearchParams.TripType.ROUNDTRIP) {
                    // Segment 0 is the outbound leg and segment 1 the inbound; with fewer than two
                    // segments nothing is marked here.
                    if (segments.size() >= 2) {
                        SearchRequest outbound = (SearchRequest) segments.get(0);
                        SearchRequest inbound = (SearchRequest) segments.get(1);
                        Date outboundDate = outbound.departureDate;
                        if (outboundDate != null && inbound.departureDate != null) {
                            if (AppUtils.isSameDay(date, outboundDate)) {
                                return DayState.SELECTED;
                            }
                            if (AppUtils.isSameDay(date, inbound.departureDate) && !AppUtils.isBeforeDay(inbound.departureDate, outbound.departureDate)) {
                                return DayState.SELECTED;
                            }
                            if (AppUtils.isBetween(date, outbound.departureDate, inbound.departureDate) && !AppUtils.isBeforeDay(inbound.departureDate, outbound.departureDate)) {
                                return DayState.BETWEEN;
                            }
                        }
                    }
                } else if (tripType == SearchParams.TripType.ONEWAY) {
                    Date departure = ((SearchRequest) segments.get(0)).departureDate;
                    if (departure != null && AppUtils.isSameDay(date, departure)) {
                        return DayState.SELECTED;
                    }
                } else if (tripType == SearchParams.TripType.MULTICITY) {
                    // Only the segment chosen by CalendarActivity.segmentIndex marks a day.
                    int segmentIndex = CalendarActivity.segmentIndex;
                    if (segmentIndex >= 0 && segmentIndex < segments.size()) {
                        SearchRequest searchRequest = (SearchRequest) segments.get(segmentIndex);
                        if (searchRequest != null) {
                            Date departure = searchRequest.departureDate;
                            if (departure != null && AppUtils.isSameDay(date, departure)) {
                                return DayState.SELECTED;
                            }
                        }
                    }
                }
            }
        }
        if (AppUtils.isSameDay(date, new Date())) {
            return DayState.TODAY;
        }
        return DayState.DEFAULT;
    }

    @Override // android.widget.Adapter
    public final int getCount() {
        return this.days.size();
    }

    @Override // android.widget.Adapter
    public final Object getItem(int i) {
        return this.days.get(i);
    }

    @Override // android.widget.Adapter
    public final long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public final View getView(int i, View view, ViewGroup viewGroup) {
        DayCellView cell;
        CalendarDay calendarDay = this.days.get(i);
        // With no view to reuse, a pooled cell is taken and rebound if there is one, else a new
        // cell is built. A reused view is cast to DayCellView and rebound to this position's day.
        if (view == null) {
            ArrayList<DayCellView> arrayList = this.recycledViews;
            if (!arrayList.isEmpty()) {
                cell = arrayList.remove(0);
                cell.bind(calendarDay);
            } else {
                cell = new DayCellView(this.context, calendarDay);
            }
        } else {
            cell = (DayCellView) view;
            cell.bind(calendarDay);
        }
        cell.setPadding(0, 0, 0, 0);
        return cell;
    }

    @Override // android.widget.BaseAdapter
    public final void notifyDataSetChanged() {
        // Drops the pooled views and recomputes each day's state in place before the grid is told
        // to redraw; the dates themselves stay the same.
        this.recycledViews.clear();
        Iterator<CalendarDay> it = this.days.iterator();
        while (it.hasNext()) {
            CalendarDay next = it.next();
            next.state = dayStateFor(next.date);
        }
        super.notifyDataSetChanged();
    }
}
