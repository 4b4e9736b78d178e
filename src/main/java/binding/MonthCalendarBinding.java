/*
 * Gives the month price calendar screen typed fields for its views: inflate builds the layout tree
 * with no parent, and the constructor looks up each child once by id and keeps it. The activity
 * then sets the month, prices and progress through the fields. The caller must attach getRoot
 * itself.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import app.weekgrid.CalendarCell;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.views.LinearGrid;

/**
 * View binding of activity_month_calendar: the "direct only" box, currency, month switcher,
 * weekday header and the grid of the month's prices with its progress bar.
 */
public final class MonthCalendarBinding implements ViewBinding {
    public final LinearLayout root;
    public final CompoundButton checkBox;
    public final TextView currency;
    public final View prevMonth;
    public final TextView monthTitle;
    public final View nextMonth;
    public final GridView weekdays;
    public final CalendarCell calendar;
    public final LinearGrid grid;
    public final ProgressBar progress;

    /**
     * The root must be a LinearLayout. An id missing from the tree leaves its field null, and a
     * view of another type than the field throws ClassCastException at the assignment. prevMonth
     * and nextMonth are typed as plain View, so any view type is accepted there.
     */
    public MonthCalendarBinding(View root) {
        this.root = (LinearLayout) root;
        this.checkBox = root.findViewById(R.id.check_box);
        this.currency = root.findViewById(R.id.currency);
        this.prevMonth = root.findViewById(R.id.prev_month);
        this.monthTitle = root.findViewById(R.id.month_title);
        this.nextMonth = root.findViewById(R.id.next_month);
        this.weekdays = root.findViewById(R.id.weekdays);
        this.calendar = root.findViewById(R.id.calendar);
        this.grid = root.findViewById(R.id.grid);
        this.progress = root.findViewById(R.id.progress);
    }

    /**
     * Passing a null parent with attachToRoot false drops the root's XML layout params until the
     * caller adds the root to a container.
     */
    public static MonthCalendarBinding inflate(LayoutInflater inflater) {
        return new MonthCalendarBinding(inflater.inflate(R.layout.activity_month_calendar, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
