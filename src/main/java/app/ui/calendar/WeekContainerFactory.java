/*
 * Builds views for the week calendar's pagers. createView returns a WeekView filled from a date:
 * vertical with verticalCellFactory for variant 0, horizontal with horizontalCellFactory for any
 * other variant. createPageView inflates a CalendarCell container, binds its grid and progress
 * bar, derives its date range from the activity's start and end calendars shifted by whole weeks,
 * and starts a FetchPricesTask on the thread pool for that range. A missing child view ends in a
 * NullPointerException that names the view's resource.
 */
package app.ui.calendar;

import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBindings;

import app.holder.Baggage;
import app.paging.PageViewFactory;
import app.pricing.FetchPricesTask;
import app.ui.binding.CalendarGrid;
import app.ui.controls.GridLayoutListener;
import app.weekcalendar.ViewFactory;
import app.weekcalendar.WeekView;
import app.weekgrid.CalendarCell;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;
import net.zentero.zentero.ui.views.LinearGrid;

public final class WeekContainerFactory implements ViewFactory, PageViewFactory
{
    public final WeekCalendarActivity activity;
    public final int variant;

    public WeekContainerFactory (WeekCalendarActivity activity, int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public View createView (Date date)
    {
        switch (variant)
        {
            case 0:
            {
                WeekView weekView = new WeekView (activity, null);
                weekView.setOrientation (LinearLayout.VERTICAL);
                weekView.setFactory (activity.verticalCellFactory);
                weekView.populate (date);
                return weekView;
            }

            default:
            {
                WeekView weekView = new WeekView (activity, null);
                weekView.setOrientation (LinearLayout.HORIZONTAL);
                weekView.setFactory (activity.horizontalCellFactory);
                weekView.populate (date);
                return weekView;
            }
        }
    }

    @Override
    public View createPageView (int startWeek, int endWeek)
    {
        CalendarCell container = new CalendarCell (activity, null);
        container.cells = new ArrayList <> ();

        LayoutInflater.from (container.getContext ()).inflate (R.layout.view_week_calendar_container_item, container);

        // id reported when a required child view is missing
        int missingId = R.id.content;
        LinearGrid content = (LinearGrid) ViewBindings.findChildViewById (container, R.id.content);
        if (content != null)
        {
            // missingId is moved forward before each lookup, so the exception names the first view
            // that was not found.
            missingId = R.id.progress;
            ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById (container, R.id.progress);
            if (progress != null)
            {
                container.binding = new Baggage (container, content, progress);
                // The click listener is created before the task because the task takes that
                // listener as its first argument.
                container.clickListener = new SearchResultClickListener (container);

                Date [] period = new Date [2];
                // Cloning leaves the activity's calendars unchanged while each page shifts its own
                // copies. With startWeek 2 and endWeek 3, the range starts 14 days after
                // startCalendar and ends 21 days after endCalendar.
                Calendar start = (Calendar) activity.startCalendar.clone ();
                Calendar end = (Calendar) activity.endCalendar.clone ();
                start.add (Calendar.DATE, startWeek * 7);
                end.add (Calendar.DATE, endWeek * 7);
                Date startDate = start.getTime ();
                Date endDate = end.getTime ();
                // The return switch is read once, when the page is built, and decides
                // useLowestPrice for that page's listener.
                boolean isTwoWay = ((CalendarGrid) activity.binding).returnSwitch.isChecked ();

                container.startDate = startDate;
                period [0] = startDate;
                container.endDate = endDate;
                period [1] = endDate;
                container.clickListener.useLowestPrice = isTwoWay;
                container.clickListener.loadTask = new FetchPricesTask (container.clickListener, container.getContext ());
                // With THREAD_POOL_EXECUTOR several pages can load at the same time, whereas
                // AsyncTask.execute runs tasks one after another. period is wrapped in a Date[][]
                // because each task parameter is itself a Date array.
                container.clickListener.loadTask.executeOnExecutor (AsyncTask.THREAD_POOL_EXECUTOR, new Date [][] {period});

                int containerWidth = activity.cellWidth;
                int containerHeight = activity.cellHeight;
                LinearGrid grid = container.binding.grid;

                // A cell size that is not yet computed, 0 or below, leaves the grid's own size in
                // place.
                if (containerWidth > 0)
                    grid.cellWidth = containerWidth;

                if (containerHeight > 0)
                    grid.cellHeight = containerHeight;

                // The layout listener is added only when the grid already has children.
                if (grid.getChildCount () > 0)
                    grid.getViewTreeObserver ().addOnGlobalLayoutListener (new GridLayoutListener (grid));

                return container;
            }
        }

        // Reached only when a lookup returned null; getResourceName turns the id into its resource
        // name for the message.
        String resourceName = container.getResources ().getResourceName (missingId);
        throw new NullPointerException ("Missing required view with ID: ".concat (resourceName));
    }
}
