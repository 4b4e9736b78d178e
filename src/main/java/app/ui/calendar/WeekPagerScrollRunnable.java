/*
 * Runnable that moves one pager group forward by one page: the header pager for variant 0, the row
 * pagers for any other variant. The variant is fixed at construction, so each target needs its own
 * instance.
 */
package app.ui.calendar;

import app.ui.binding.CalendarGrid;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekPagerScrollRunnable implements Runnable
{
    public final WeekCalendarActivity activity;
    public final int variant;

    public WeekPagerScrollRunnable (WeekCalendarActivity activity, int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void run ()
    {
        switch (variant)
        {
            case 0:
            {
                ((CalendarGrid) activity.binding).headerPager.shiftPages (1);
                return;
            }

            default:
            {
                ((CalendarGrid) activity.binding).rowPagers.shiftPages (1);
            }
        }
    }
}
