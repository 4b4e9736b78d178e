package binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.ui.calendar.CalendarGridView;

/**
 * View binding of view_calendar_page: one month of the date picker, its title and its day grid.
 */
public final class CalendarPageBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final CalendarGridView calendar;
    public final TextView currentMonth;

    public CalendarPageBinding(LinearLayout rootView, CalendarGridView calendar, TextView currentMonth) {
        this.rootView = rootView;
        this.calendar = calendar;
        this.currentMonth = currentMonth;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
