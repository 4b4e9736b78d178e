/*
 * Serves two roles for the week calendar. As a ViewFactory it builds a day cell for a date, with
 * the horizontal tile background for variant 0 and the vertical one for any other variant. As a
 * CurrencySelectListener it stores the chosen currency, reloads the secondary settings when they
 * exist, posts a CurrencyChangedEvent and relabels the currency button.
 */
package app.ui.calendar;

import android.view.View;

import airport.AppServices;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;
import app.ui.binding.CalendarGrid;
import app.weekcalendar.ViewFactory;

import currency.CurrencySelectListener;

import flights.Currency;

import java.util.Date;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.WeekCalendarActivity;

public final class WeekCellCallback implements ViewFactory, CurrencySelectListener
{
    public final WeekCalendarActivity activity;
    public final int variant;

    public WeekCellCallback (WeekCalendarActivity activity, int variant)
    {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public void onCurrencySelected (Currency currency)
    {
        App.settings.setCurrency (currency.key);
        AppServices converter = App.secondarySettings;
        if (converter != null)
        {
            // The reload comes before the event is posted, so listeners reacting to
            // CurrencyChangedEvent run after it; when the settings are null, only the event and
            // the label update happen.
            converter.reload ();
        }
        EventBus.bus.post (new CurrencyChangedEvent ());
        ((CalendarGrid) activity.binding).currencyButton.setText (App.settings.getCurrencyCode ().toUpperCase ());
    }

    @Override
    public View createView (Date date)
    {
        return activity.createCell (date, switch (variant)
        {
            case 0 -> R.drawable.tile_cell_horiz;
            default -> R.drawable.tile_cell_vertic;
        });
    }
}
