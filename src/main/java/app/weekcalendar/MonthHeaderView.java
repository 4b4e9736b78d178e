/*
 * Centred text view for the week calendar that loads the array of short month names from resources
 * once, at construction, for callers to read.
 */
package app.weekcalendar;

import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

/**
 * Centred text view holding the short month names.
 */
public final class MonthHeaderView extends AppCompatTextView {
    public final String[] monthNames;

    public MonthHeaderView(WeekCalendarActivity context) {
        // A null attribute set means no XML attributes are applied; the view is configured only by
        // the code below.
        super(context, null);
        setGravity(Gravity.CENTER);
        monthNames = getResources().getStringArray(R.array.months_short_array);
    }
}
