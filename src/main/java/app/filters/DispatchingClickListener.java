/*
 * Serves two targets through one click listener, chosen by kind: 0 forwards to
 * SortOptionsGroup.selectOption, and any other kind confirms a CalendarActivity date pick. The
 * confirm path checks the picked dates and copies them into the shared FlightFilterManager search
 * params. It then puts them as epoch-millisecond extras on a result Intent and finishes the
 * activity with result code 1. The target is cast on each click to whatever type kind expects.
 */
package app.filters;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Date;

import bindings.ContainerBinding;

import flights.SearchRequest;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.calendar.CalendarSelection;

public final class DispatchingClickListener implements View.OnClickListener {

    public final int kind;
    /**
     * Typed as KeyEvent.Callback so that either a View subclass or an Activity fits. Its real type
     * must match kind, or the cast in onClick throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public DispatchingClickListener(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0:
                SortOptionsGroup.selectOption((SortOptionsGroup) target, view);
                return;
            default:
                // Every kind other than 0, not just 1, lands here.
                CalendarActivity calendarActivity = (CalendarActivity) target;
                // Ignores repeated clicks while the result is being delivered.
                if (!calendarActivity.initialized) {
                    // The flag is set before any work and cleared in the finally block. It is
                    // therefore reset on every exit, including the early returns for a missing or
                    // reversed date.
                    calendarActivity.initialized = true;
                    try {
                        // fromSearch is read statically, so it picks the branch for every instance
                        // alike.
                        if (CalendarActivity.fromSearch) {
                            CalendarSelection dateState = calendarActivity.dateState;
                            Date departure = dateState.departure;
                            // With no departure, the confirm button is re-enabled and no result is
                            // sent.
                            if (departure == null) {
                                ((ContainerBinding) calendarActivity.binding).btnSelect.setEnabled(true);
                                ((ContainerBinding) calendarActivity.binding).btnSelect.setClickable(true);
                                return;
                            } else {
                                boolean missingReturnDate = (dateState.returnDate) == null;
                                if (missingReturnDate) {
                                    // When only the departure is set, the return becomes a copy
                                    // of it, so a single-date pick passes the order check below.
                                    // Cloning keeps the two Date objects independent.
                                    dateState.returnDate = (Date) departure.clone();
                                }
                                // Equal dates pass. Only a return strictly before the
                                // departure shows the warning and keeps the activity open.
                                if (calendarActivity.dateState.returnDate.before(dateState.departure)) {
                                    // Re-enabling the button after the warning lets the user fix
                                    // the range and confirm again.
                                    Toast.makeText(calendarActivity, R.string.txt_warning_date, Toast.LENGTH_SHORT).show();
                                    ((ContainerBinding) calendarActivity.binding).btnSelect.setEnabled(true);
                                    ((ContainerBinding) calendarActivity.binding).btnSelect.setClickable(true);
                                    return;
                                } else {
                                    // Segment 0 takes the departure. Segment 1 takes the return
                                    // only when at least two segments exist. Clones stop the
                                    // shared search params from aliasing calendar state.
                                    SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
                                    // Null params or an empty segment list skip the copy, but the
                                    // result Intent below is still sent.
                                    if (searchParams != null) {
                                        ArrayList segments = searchParams.segments;
                                        if (segments != null && !segments.isEmpty()) {
                                            if ((calendarActivity.dateState.departure) != null) {
                                                ((SearchRequest) segments.get(0)).departureDate = (Date) calendarActivity.dateState.departure.clone();
                                            }
                                            // With a single segment, as in a one-way search, the
                                            // return is not stored in params, though it still goes
                                            // into the Intent.
                                            if (segments.size() > 1 && ((calendarActivity.dateState.returnDate) != null)) {
                                                ((SearchRequest) segments.get(1)).departureDate = (Date) calendarActivity.dateState.returnDate.clone();
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Outside search mode, only a departure is ever written to the params,
                            // never the return.
                            SearchParams searchParams = FlightFilterManager.getInstance().searchParams;
                            if (searchParams != null) {
                                ArrayList segments = searchParams.segments;
                                if (!(segments == null || segments.isEmpty())) {
                                    SearchParams.TripType tripType = searchParams.tripType;
                                    if (tripType == SearchParams.TripType.MULTICITY) {
                                        // Multi-city writes the departure into the selected
                                        // segment, falling back to segment 0 when the index is out
                                        // of range. This path never writes the return.
                                        int segmentIndex = calendarActivity.selectedSegment;
                                        // Example: selectedSegment 3 with two segments resets to
                                        // 0, so segment 0 gets the date.
                                        if (segmentIndex < 0 || segmentIndex >= segments.size()) {
                                            segmentIndex = 0;
                                        }
                                        if (segmentIndex >= 0 && segmentIndex < segments.size() && ((calendarActivity.dateState.departure) != null)) {
                                            ((SearchRequest) segments.get(segmentIndex)).departureDate = (Date) calendarActivity.dateState.departure.clone();
                                        }
                                    } else if (calendarActivity.dateState.departure != null) {
                                        ((SearchRequest) segments.get(0)).departureDate = (Date) calendarActivity.dateState.departure.clone();
                                    }
                                }
                            }
                        }
                        // Both branches reach here unless they returned early. Each date is added
                        // only when non-null, so a null departure in the non-search branch yields
                        // an Intent with no date extras.
                        CalendarSelection resultState = calendarActivity.dateState;
                        Intent intent = new Intent();
                        Date departure = resultState.departure;
                        if (departure != null) {
                            intent.putExtra("extra_go_date", departure.getTime());
                        }
                        Date returnDate = resultState.returnDate;
                        if (returnDate != null) {
                            intent.putExtra("extra_go_back_date", returnDate.getTime());
                        }
                        // The caller receives result code 1 with the extras. finish then closes
                        // the activity while the flag is still set.
                        calendarActivity.setResult(1, intent);
                        calendarActivity.finish();
                    } finally {
                        calendarActivity.initialized = false;
                    }
                }
                return;
        }
    }
}
