/*
 * Keeps the week calendar's pagers aligned after a row page selection. It syncs the row pagers at
 * indices 0 and 2 and the main pager from the activity's old rowPosition to the newly selected
 * position. It then stores that position, sets the activity's standard listeners back on those
 * pagers, and reads mainPosition from the main pager.
 */
package app.ui.calendar;

import androidx.viewpager.widget.ViewPager;

import app.ui.binding.CalendarGrid;

import java.util.ArrayList;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class NextWeekPageChangeListener implements ViewPager.OnPageChangeListener
{
    public final WeekCalendarActivity activity;

    public NextWeekPageChangeListener (WeekCalendarActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected (int position)
    {
        ViewPager firstPage = (ViewPager) ((CalendarGrid) activity.binding).rowPagers.getChildAt (0);
        ViewPager thirdPage = (ViewPager) ((CalendarGrid) activity.binding).rowPagers.getChildAt (2);

        ArrayList <ViewPager> weekPages = new ArrayList <> ();
        weekPages.add (firstPage);
        weekPages.add (thirdPage);
        weekPages.add (((CalendarGrid) activity.binding).mainPager);

        // syncPagers needs both the old and the new row position, so rowPosition is overwritten
        // only after it. mainPosition is read last so it reflects where syncing left the main
        // pager.
        WeekCalendarActivity.syncPagers (activity, weekPages, activity.rowPosition, position);
        activity.rowPosition = position;
        ((CalendarGrid) activity.binding).mainPager.setOnPageChangeListener (activity.mainPageListener);
        firstPage.setOnPageChangeListener (activity.rowPageListener);
        thirdPage.setOnPageChangeListener (activity.rowPageListener);
        activity.mainPosition = ((CalendarGrid) activity.binding).mainPager.getCurrentItem ();
    }

    @Override
    public void onPageScrollStateChanged (int state)
    {

    }
}
