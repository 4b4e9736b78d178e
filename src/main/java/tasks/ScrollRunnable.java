package tasks;

import android.view.View;

import java.util.Calendar;
import java.util.Date;

import bindings.ContainerBinding;

import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.calendar.CalendarSelection;

import picker.Direction;

/**
 * Scrolls the date picker to the month page holding the date being chosen: the return date when
 * the picker sets the return and one is chosen, else the departure. Without a date it stays at the
 * first month.
 */
public final class ScrollRunnable implements Runnable {
    public final CalendarActivity activity;

    public ScrollRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        CalendarSelection selection = activity.dateState;
        if (selection == null) {
            return;
        }
        Date date = selection.mode == Direction.RETURN && selection.returnDate != null
                ? selection.returnDate : selection.departure;
        if (date == null) {
            return;
        }
        Calendar today = Calendar.getInstance();
        Calendar selected = Calendar.getInstance();
        selected.setTime(date);
        // Page i shows the month i months from now.
        int monthOffset = (selected.get(Calendar.YEAR) - today.get(Calendar.YEAR)) * 12
                + selected.get(Calendar.MONTH) - today.get(Calendar.MONTH);
        ContainerBinding binding = (ContainerBinding) activity.binding;
        if (monthOffset <= 0 || monthOffset >= binding.calendarMonthsContainer.getChildCount()) {
            return;
        }
        View page = binding.calendarMonthsContainer.getChildAt(monthOffset);
        binding.calendarContainer.smoothScrollTo(0, page.getTop());
    }
}
