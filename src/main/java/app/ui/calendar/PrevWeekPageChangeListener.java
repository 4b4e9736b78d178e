/*
 * Treats a selected position as the new main position. It syncs all three row pagers from the
 * activity's old mainPosition to the new one, stores that position, and puts rowPageListener on
 * every row pager. rowPosition is then taken from the middle row pager, so the two stored
 * positions describe the state left by syncing.
 */
package app.ui.calendar;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import app.ui.binding.CalendarGrid;

import java.util.ArrayList;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class PrevWeekPageChangeListener implements ViewPager.OnPageChangeListener
{
    public final WeekCalendarActivity activity;

    public PrevWeekPageChangeListener (WeekCalendarActivity activity)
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
        ViewGroup firstPager = (ViewGroup) ((CalendarGrid) activity.binding).rowPagers.getChildAt (0);
        ViewPager childOne = (ViewPager) firstPager;
        ViewPager childTwo = (ViewPager) ((CalendarGrid) activity.binding).rowPagers.getChildAt (1);
        ViewPager childThree = (ViewPager) ((CalendarGrid) activity.binding).rowPagers.getChildAt (2);

        ArrayList <ViewPager> asyncWeekPageList = new ArrayList <> ();
        asyncWeekPageList.add (childOne);
        asyncWeekPageList.add (childTwo);
        asyncWeekPageList.add (childThree);

        WeekCalendarActivity.syncPagers (activity, asyncWeekPageList, activity.mainPosition, position);
        activity.mainPosition = position;
        for (ViewPager page : asyncWeekPageList)
        {
            page.setOnPageChangeListener (activity.rowPageListener);
        }
        // The middle row at index 1 is the one syncPagers has just moved, so its current item is
        // the new row position.
        activity.rowPosition = childTwo.getCurrentItem ();
    }

    @Override
    public void onPageScrollStateChanged (int state)
    {

    }
}
