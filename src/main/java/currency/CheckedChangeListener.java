package currency;

import android.content.Context;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.ui.binding.CalendarGrid;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;

import app.pricing.FetchPricesTask;
import app.ui.calendar.SearchResultClickListener;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

import app.weekgrid.CalendarCell;

/**
 * Dispatches on kind: 0 is a currency row, 2 reloads the month calendar, and any other value
 * reloads every week calendar cell.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final Object target;

    public CheckedChangeListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(kind) {
            case 0: {
                CurrencyViewHolder holder = (CurrencyViewHolder) target;
                // Unchecks and changes made during binding are ignored. A checked row becomes the
                // selection, and all rows rebind so the old one unchecks.
                if (isChecked && !holder.updating) {
                    CurrencyDialog dialog = holder.dialog;
                    dialog.selected = holder.currency;
                    dialog.adapter.notifyDataSetChanged();
                }
                break;
            }
            case 2: {
                MonthCalendarActivity activity = (MonthCalendarActivity) target;
                int t = MonthCalendarActivity.initMarker;

                // The running load is cancelled first so that only the newest task delivers prices
                // to the activity.
                if (activity.loadTask != null) {
                    activity.loadTask.cancel(true);
                    activity.loadTask = null;
                }
                FetchPricesTask task = activity.loadTask = new FetchPricesTask(activity, activity);
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                Calendar param = Calendar.getInstance();
                // The date is shifted by monthOffset months. For
                // example, an offset of 1 in March gives a date in April.
                param.add(Calendar.MONTH, activity.monthOffset);
                task.executeOnExecutor(executor, new Date[]{param.getTime()});
                break;
            }
            default:
                WeekCalendarActivity activity = (WeekCalendarActivity) target;
                int g = WeekCalendarActivity.initMarker;

                for (int row = 0; row < ((CalendarGrid) activity.binding).rowPagers.getChildCount(); ++row) {
                    ViewGroup week = (ViewGroup) ((CalendarGrid) activity.binding).rowPagers.getChildAt(row);
                    for (int col = 0; col < week.getChildCount(); ++col) {
                        CalendarCell cell = (CalendarCell) week.getChildAt(col);
                        SearchResultClickListener listener = cell.clickListener;
                        Context context = cell.getContext();
                        Date start = cell.startDate;
                        Date end = cell.endDate;

                        // Each cell gets a fresh task carrying the toggle state. A task already on
                        // the listener is cancelled before being replaced.
                        if (listener.loadTask != null) {
                            listener.loadTask.cancel(true);
                        }
                        listener.useLowestPrice = isChecked;
                        listener.loadTask = new FetchPricesTask(listener, context);
                        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                        Date[] params = new Date[]{start, end};
                        // the whole date range is passed as a single task parameter
                        listener.loadTask.executeOnExecutor(executor, new Date[][]{params});
                    }
                }
        }
    }
}
