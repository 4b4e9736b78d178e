package picker;

import app.pricing.PriceCache;
import app.pricing.ReturnPriceCache;

import bindings.ContainerBinding;

import currency.CurrencySelectListener;

import flights.Currency;

import net.zentero.zentero.App;
import net.zentero.zentero.ui.calendar.CalendarActivity;

/**
 * The date picker's answer to the currency dialog: stores the chosen currency, shows it, and has
 * the day prices fetched again in it. The month pages reach their activity through it.
 */
public final class CalendarRunnable implements CurrencySelectListener {
    public final CalendarActivity activity;

    public CalendarRunnable(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCurrencySelected(Currency currency) {
        App.settings.setCurrency(currency.key);
        ((ContainerBinding) activity.binding).tvCurrency.setText(App.settings.getCurrencyCode().toUpperCase());

        PriceCache.INSTANCE.refreshIfCurrencyChanged();
        // the return prices are fetched again in the new currency, as when the picker opens
        ReturnPriceCache returnPrices = ReturnPriceCache.INSTANCE;
        if (!App.settings.getCurrencyCode().equals(returnPrices.currency)) {
            returnPrices.clear();
            returnPrices.currency = App.settings.getCurrencyCode();
            returnPrices.restart();
        }

        activity.addMonthViews();
    }
}
