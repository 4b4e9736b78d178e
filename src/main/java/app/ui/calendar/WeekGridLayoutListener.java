/*
 * One-shot layout callback that sizes a MonthHeaderView to the activity's current cellWidth and
 * cellHeight. It removes itself first, so it applies only on the first layout pass after it is
 * added. The cast requires the view's layout params to be LinearLayout.LayoutParams, so the view
 * must sit inside a LinearLayout.
 */
package app.ui.calendar;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import app.weekcalendar.MonthHeaderView;

import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekGridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final WeekCalendarActivity activity;
    public final MonthHeaderView gridView;

    public WeekGridLayoutListener (WeekCalendarActivity activity, MonthHeaderView gridView)
    {
        this.activity = activity;
        this.gridView = gridView;
    }

    @Override
    public void onGlobalLayout ()
    {
        gridView.getViewTreeObserver ().removeGlobalOnLayoutListener (this);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gridView.getLayoutParams ();
        WeekCalendarActivity weekCalendarActivity = activity;
        params.width = weekCalendarActivity.cellWidth;
        params.height = weekCalendarActivity.cellHeight;
        gridView.setLayoutParams (params);
    }
}
