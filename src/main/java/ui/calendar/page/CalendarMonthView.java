/*
 * Shows one calendar month as a header and a day grid, for the month monthOffset months after the
 * current one. Taps on days change the shared CalendarSelection. The constructor binds the
 * inflated layout by hand and throws, naming the first missing child. onItemClick sets departure
 * and returnDate by rules that depend on the static CalendarActivity.fromSearch flag and on
 * selection.mode. It then hands the selection to the listener's activity. The activity either
 * rebuilds the month views, or takes the dates into the FlightFilterManager search segments and
 * refreshes every month view so all pages show the new range.
 */
package ui.calendar.page;

import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewbinding.ViewBindings;

import binding.CalendarPageBinding;

import java.util.Calendar;
import java.util.Date;

import flights.SearchRequest;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.calendar.CalendarGridView;
import net.zentero.zentero.ui.calendar.CalendarSelection;

import app.calendar.CalendarMonthAdapter;
import app.pricing.ReturnPriceCache;
import locale.AppUtils;
import bindings.ContainerBinding;
import calendarday.CalendarDay;
import calendarday.DayState;
import picker.CalendarRunnable;
import picker.Direction;

/**
 * Each instance registers itself as its grid's click listener, so onItemClick positions index this
 * view's adapter.days.
 */
public final class CalendarMonthView extends FrameLayout implements AdapterView.OnItemClickListener {
    public final CalendarMonthAdapter adapter;
    public final CalendarPageBinding binding;
    /**
     * Shared with the activity and the other month views, which all read and change the same
     * object.
     */
    public final CalendarSelection selection;
    public final CalendarRunnable listener;
    /**
     * Months after the current month, added through Calendar.add, so 0 is this month.
     */
    public final int monthOffset;

    public CalendarMonthView(CalendarActivity activity, CalendarSelection dateState, CalendarRunnable listener, int monthNumber) {
        super(activity);
        this.selection = dateState;
        this.listener = listener;
        this.monthOffset = monthNumber;

        // Inflated with attachToRoot false and then added by hand, so the root can be cast to
        // LinearLayout for the binding.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.view_calendar_page, this, false);
        this.addView(view);
        // id is updated before each lookup, so the exception after the nested checks names the
        // first child that is missing.
        int id = R.id.calendar;
        CalendarGridView calendarGrid = ViewBindings.findChildViewById(view, R.id.calendar);
        if (calendarGrid != null) {
            id = R.id.calendar_header_layout_page;
            LinearLayout calendarLayoutPage = ViewBindings.findChildViewById(view, R.id.calendar_header_layout_page);
            if (calendarLayoutPage != null) {
                id = R.id.currentMonth;
                TextView currentMonth = ViewBindings.findChildViewById(view, R.id.currentMonth);
                if (currentMonth != null) {
                    id = R.id.nextMonth;
                    ImageView nextMonth = ViewBindings.findChildViewById(view, R.id.nextMonth);
                    if (nextMonth != null) {
                        id = R.id.prevMonth;
                        ImageView prevMonth = ViewBindings.findChildViewById(view, R.id.prevMonth);
                        // prevMonth and nextMonth are required to exist but are not kept in the
                        // binding or used further.
                        if (prevMonth != null) {
                            this.binding = new CalendarPageBinding((LinearLayout) view, calendarGrid, currentMonth);
                            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the 16 bottom margin is
                            // in raw pixels.
                            LayoutParams params = new LayoutParams(-1, -2);
                            params.setMargins(0, 0, 0, 16);
                            this.setLayoutParams(params);
                            this.binding.currentMonth.setText(this.getMonthAndYear());
                            this.adapter = new CalendarMonthAdapter(this.getContext(), dateState, monthNumber);
                            this.binding.calendar.setAdapter(this.adapter);
                            // The grid is expanded and the click listener is set before the first
                            // notifyDataSetChanged, so the first draw already takes taps.
                            this.binding.calendar.setExpanded(true);
                            this.binding.calendar.setOnItemClickListener(this);
                            this.adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            }
        }

        String res = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(res));
    }

    /**
     * Adds monthOffset to today's date, so an offset of 2 in November gives January of the next
     * year. The 0-based Calendar.MONTH picks the name from R.array.months, and the year follows
     * after a space.
     */
    private String getMonthAndYear() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, this.monthOffset);
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);
        return this.getResources().getStringArray(R.array.months)[currentMonth] + " " + currentYear;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Takes positions straight from adapter.days, so the grid and the adapter list must stay in
     * step.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CalendarDay day = this.adapter.days.get(position);

        // Taps on INACTIVE and PAST days change nothing.
        if (day.state != DayState.INACTIVE && day.state != DayState.PAST) {
            // fromSearch is static, so every month view on screen follows the same rule set.
            if (CalendarActivity.fromSearch) {
                // With both dates set, a tap starts a new range: the tapped day becomes the
                // departure and the return is cleared.
                if (this.selection.departure != null && this.selection.returnDate != null) {
                    this.selection.departure = day.date;
                    this.selection.returnDate = null;
                } else if (this.selection.departure == null) {
                    Date localDate = day.date;
                    Date today = this.selection.today;

                    // A first date is ignored if it is null or, compared at start of day, earlier
                    // than selection.today.
                    if (localDate == null || today == null ||
                            AppUtils.startOfDay(localDate).compareTo(AppUtils.startOfDay(today)) < 0) {
                        return;
                    }
                    this.selection.departure = day.date;
                } else if (day.date.before(this.selection.departure)) {
                    this.selection.departure = day.date;
                    this.selection.returnDate = null;
                } else {
                    // Date.before is strict, so a tap on the departure day itself sets a same-day
                    // return.
                    this.selection.returnDate = day.date;
                }
            } else if (this.selection.mode == Direction.DEPARTURE) {
                Date localDate = day.date;
                Date today = this.selection.today;

                if (localDate == null || today == null ||
                        AppUtils.startOfDay(localDate).compareTo(AppUtils.startOfDay(today)) < 0) {
                    return;
                }
                this.selection.departure = day.date;
            } else {
                // The return needs a departure and must not come before it. Otherwise a warning is
                // shown and the selection stays as it was.
                if (this.selection.departure == null || day.date.before(this.selection.departure)) {
                    Toast.makeText(this.getContext(), R.string.txt_warning_date, Toast.LENGTH_SHORT).show();
                    return;
                }
                this.selection.returnDate = day.date;
            }
            // With no listener, the selection changes but nothing else is updated or redrawn.
            if (this.listener != null) {
                CalendarActivity activity = this.listener.activity;
                activity.dateState = this.selection;

                // While getMode() returns null the month views are re-added. Otherwise the chosen
                // dates are copied into the search segments.
                if (this.selection.getMode() == null) {
                    activity.addMonthViews();
                } else {
                    if (DayState.DEFAULT != DayState.INACTIVE) {
                        SearchParams params = FlightFilterManager.getInstance().searchParams;
                        if (params != null && params.segments != null &&
                                !params.segments.isEmpty()) {
                            boolean isComplex = (params.tripType ==
                                    SearchParams.TripType.MULTICITY);

                            // In search mode, segment 0 takes the departure, and segment 1, if
                            // present, takes the return or null.
                            if (CalendarActivity.fromSearch) {
                                Date firstDep = params.segments.get(0).departureDate;
                                Date newDate = activity.dateState.departure;
                                // True when a departure appears or moves. Clearing the departure
                                // to null does not count as a change.
                                boolean isChanged = ((firstDep == null && newDate != null) ||
                                        (firstDep != null && newDate != null && !firstDep.equals(newDate)));

                                if (newDate != null) {
                                    // Clones are stored so the segment and the selection never
                                    // share one mutable Date.
                                    params.segments.get(0).departureDate = (Date) newDate.clone();
                                }

                                if (params.segments.size() > 1) {
                                    // Segment 1 follows the return even when it is null, so a
                                    // cleared return also clears that segment's date.
                                    params.segments.get(1).departureDate = (activity.dateState.returnDate != null)
                                            ? (Date) activity.dateState.returnDate.clone() : null;
                                }

                                // onDepartureChanged runs before onDepartureSelected, and only
                                // when the date moved. The selected call also runs when the same
                                // date is picked again.
                                if (isChanged) {
                                    ReturnPriceCache.INSTANCE.onDepartureChanged();
                                }

                                if (newDate != null) {
                                    ReturnPriceCache.INSTANCE.onDepartureSelected();
                                }
                            } else if (isComplex) {
                                int targetIndex = activity.selectedSegment;

                                // If selectedSegment is out of range, the target is the first
                                // segment departing on the same day as the departure, or
                                // segment 0 if none does.
                                if (targetIndex < 0 || targetIndex >= params.segments.size()) {
                                    Date selectedDate = activity.dateState.departure;
                                    targetIndex = 0;

                                    if (selectedDate != null) {
                                        for (int i = 0; i < params.segments.size(); i++) {
                                            SearchRequest segment = params.segments.get(i);
                                            if (segment != null && segment.departureDate != null &&
                                                    AppUtils.isSameDay(selectedDate, segment.departureDate)) {
                                                targetIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Re-checked because the search above leaves targetIndex at 0,
                                // which may still be out of range only if segments is empty; that
                                // case is ruled out earlier.
                                if (targetIndex >= 0 && targetIndex < params.segments.size()) {
                                    Date departureDate = activity.dateState.departure;
                                    if (departureDate != null) {
                                        params.segments.get(targetIndex).departureDate = (Date) departureDate.clone();
                                    }
                                }
                            } else if (!CalendarActivity.fromSearch && activity.dateState.departure != null) {
                                // One-way and round trips outside search mode update only segment
                                // 0, never a return segment.
                                params.segments.get(0).departureDate = (Date) activity.dateState.departure.clone();
                            }
                        }

                        // Every month view in the container is refreshed, not just this one, so a
                        // range that crosses months redraws on each page.
                        ViewGroup container = ((ContainerBinding) activity.binding).calendarMonthsContainer;

                        for (int i = 0; i < container.getChildCount(); i++) {
                            View child = container.getChildAt(i);
                            if (child instanceof CalendarMonthView) {
                                CalendarMonthAdapter monthAdapter = ((CalendarMonthView) child).adapter;
                                if (monthAdapter != null) {
                                    monthAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
