/*
 * Horizontal row filled by populate, which asks the ViewFactory for one view per day over seven
 * consecutive days centred on the given date. setFactory must be called first.
 */
package app.weekcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

/**
 * Row of seven day views, starting three days before the given date.
 */
public final class WeekView extends LinearLayout {
    public ViewFactory factory;

    public void populate(Date startDate) {
        ViewFactory factory = this.factory;
        if (factory == null) throw new IllegalStateException("You must set factory first");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        // Starting three days back centres the date: for a Wednesday, the views run from Sunday
        // through Saturday.
        calendar.add(Calendar.DAY_OF_MONTH, -3);
        // Each call appends seven more children and does not remove the existing ones.
        for (int i = 0; i < 7; i++) {
            addView(factory.createView(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public void setFactory(ViewFactory factory) {
        this.factory = factory;
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
