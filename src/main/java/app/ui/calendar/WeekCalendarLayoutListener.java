/*
 * One-shot global-layout callback on the week calendar root, with its behavior chosen by variant.
 * Variant 0 computes the cell size and refreshes the pagers unconditionally. Any other variant
 * recomputes the size and resizes the main and header pagers and refreshes only when the width or
 * height changed. Both branches remove the listener first, so it acts once per registration.
 */
package app.ui.calendar;

import android.view.ViewTreeObserver;

import app.ui.binding.CalendarGrid;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekCalendarLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final WeekCalendarActivity activity;
    public final int variant;

    public WeekCalendarLayoutListener (WeekCalendarActivity activity, int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout ()
    {
        switch (variant)
        {
            case 0:
            {
                ((CalendarGrid) activity.binding).rootLayout.getViewTreeObserver ().removeGlobalOnLayoutListener (this);
                WeekCalendarActivity.computeCellSize (activity);
                WeekCalendarActivity.refreshPagers (activity);
                return;
            }

            default:
            {
                ((CalendarGrid) activity.binding).rootLayout.getViewTreeObserver ().removeGlobalOnLayoutListener (this);
                int currentWidth = activity.cellWidth;
                int currentHeight = activity.cellHeight;
                WeekCalendarActivity.computeCellSize (activity);
                // Comparing against the sizes saved before computeCellSize skips the resize and
                // refresh when a layout pass leaves the cells at, say, 120 by 80 pixels.
                if (currentWidth != activity.cellWidth || currentHeight != activity.cellHeight)
                {
                    WeekCalendarActivity.resizePager (activity, ((CalendarGrid) activity.binding).mainPager);
                    WeekCalendarActivity.resizePager (activity, ((CalendarGrid) activity.binding).headerPager);
                    WeekCalendarActivity.refreshPagers (activity);
                }

                return;
            }
        }
    }
}
