/*
 * Creates the row pagers of the week calendar. The first three pages are built at week offset 0
 * while currentPage counts down from 3 to 0. Every later page takes its offset from the main
 * pager's current item relative to the middle item, so rows created later start at the main
 * pager's week. Each new pager gets the activity's rowPageListener.
 */
package app.ui.calendar;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.paging.PageViewFactory;
import app.ui.binding.CalendarGrid;
import app.ui.weekpager.WeekPagerHolder;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekPageViewFactory implements PageViewFactory
{
    public final WeekCalendarActivity activity;
    public int currentPage;

    public WeekPageViewFactory (WeekCalendarActivity activity)
    {
        this.activity = activity;
        currentPage = 3;
    }

    @Override
    public View createPageView (int initialCellType, int hourOffset)
    {
        int weekOffset = 0;

        if (currentPage > 0)
        {
            currentPage--;
        }
        else
        {
            // offset of the main pager from its middle item
            ViewPager pager = ((CalendarGrid) activity.binding).mainPager;
            // If the main pager sits two items past the middle, weekOffset is 2; a pager before
            // the middle gives a negative offset.
            weekOffset = pager.getCurrentItem () - 1073741823;
        }

        ViewPager weekPage = new WeekPagerHolder (activity, initialCellType, weekOffset, activity.pageFactory).pager;
        weekPage.setOnPageChangeListener (activity.rowPageListener);
        return weekPage;
    }
}
