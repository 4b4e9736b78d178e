package calendarday;

import java.util.Calendar;
import java.util.Date;

/**
 * One cell of a month page of the date picker: its date and how it is drawn. Shown as the day of
 * the month.
 */
public final class CalendarDay {
    public Date date;
    public DayState state;

    public CalendarDay(Date date, DayState state) {
        this.date = date;
        this.state = state;
    }

    @Override
    public final String toString() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }
}
