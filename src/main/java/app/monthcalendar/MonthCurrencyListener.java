package app.monthcalendar;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;

import currency.CurrencySelectListener;

import flights.Currency;

import binding.MonthCalendarBinding;

import net.zentero.zentero.App;
import net.zentero.zentero.ui.pricecalendar.month.MonthCalendarActivity;

/**
 * Takes the currency chosen on the month price calendar, as WeekCellCallback does on the week one:
 * stores it, reloads the rates and tells the screens, which load their prices again.
 */
public final class MonthCurrencyListener implements CurrencySelectListener {
    public final MonthCalendarActivity activity;

    public MonthCurrencyListener(MonthCalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCurrencySelected(Currency currency) {
        App.settings.setCurrency(currency.key);
        App.getInstance().reload();
        EventBus.bus.post(new CurrencyChangedEvent());
        ((MonthCalendarBinding) activity.binding).currency.setText(App.settings.getCurrencyCode().toUpperCase());
    }
}
