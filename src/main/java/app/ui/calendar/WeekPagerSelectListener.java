/*
 * Mirrors a page selection onto the other pager group. Variant 0 forwards the position to the row
 * pagers, and any other variant forwards it to the header pager. The position is passed on
 * unchanged, so both groups must number their pages the same way.
 */
package app.ui.calendar;

import app.ui.binding.CalendarGrid;
import app.ui.pager.PageSelectListener;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekPagerSelectListener implements PageSelectListener
{
    public final int variant;
    public final WeekCalendarActivity activity;

    public WeekPagerSelectListener (WeekCalendarActivity activity, int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onPagerSelected (int position)
    {
        switch (variant)
        {
            case 0:
            {
                ((CalendarGrid) activity.binding).rowPagers.setSelectedPage (position);
                return;
            }

            default:
            {
                ((CalendarGrid) activity.binding).headerPager.setSelectedPage (position);
            }
        }
    }
}
