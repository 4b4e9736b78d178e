/*
 * Handles a tap on a price cell in a calendar grid. It copies the tapped item's departure date,
 * and its return date if there is one, into the shared search parameters of FlightFilterManager,
 * saves the search to history and opens ResultsActivity. Disabled cells are ignored.
 * WeekContainerFactory creates one listener per page container and also stores that page's
 * FetchPricesTask and useLowestPrice flag here.
 */
package app.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import app.pricing.FetchPricesTask;
import app.weekgrid.CalendarCell;

import flights.PriceCalendarItem;
import flights.SearchRequest;

import java.util.List;

import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.ui.result.ResultsActivity;

public final class SearchResultClickListener implements AdapterView.OnItemClickListener
{
    public static Toast toast;
    public static long lastClickTime = 0;
    public final CalendarCell calendarView;
    public boolean useLowestPrice = false;
    public List selectedDates = null;
    public FetchPricesTask loadTask;

    public SearchResultClickListener (CalendarCell calendarView)
    {
        this.calendarView = calendarView;
    }

    @Override
    public void onItemClick (AdapterView <?> parent, View view, int position, long id)
    {
        if (!view.isEnabled ())
        {
            return;
        }

        // position indexes the adapter's items directly, so that list must line up one to one with
        // the grid's cells.
        PriceCalendarItem selectedItem = (PriceCalendarItem) calendarView.adapter.items.get (position);

        var params = FlightFilterManager.getInstance ().searchParams;
        var segments = params.segments;

        SearchRequest firstSegment = segments.get (0);
        // setTime changes the existing Date objects held by the segments, so any other holder of
        // those Date instances sees the new day too; segment 0 must exist.
        firstSegment.departureDate.setTime (selectedItem.departureDate.getTime ());

        // A week cell (round trip) carries a return date, on which the second segment departs; a
        // month cell has none, and a one-way search keeps its unused second segment as it is.
        if (selectedItem.returnDate != null)
        {
            SearchRequest secondSegment = segments.get (1);
            secondSegment.departureDate.setTime (selectedItem.returnDate.getTime ());
        }

        // History is saved after both segments are updated, so it records the dates just picked.
        params.saveToHistory ();

        Context context = calendarView.getContext ();
        var intent = new Intent (context, ResultsActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a ResultsActivity already in the task and
        // removes the activities above it, instead of stacking another copy.
        intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity (intent);
    }
}
