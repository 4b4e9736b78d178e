package net.zentero.zentero.ui.settings;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;

import currency.CurrencySelectListener;

import flights.Currency;

import net.zentero.zentero.App;

/**
 * The settings screen's answer to the currency dialog: the preference takes the chosen currency
 * and shows it as its summary, the app reloads its settings and rates, and open screens are told.
 */
public final class CurrencySummaryListener implements CurrencySelectListener {
    public final SettingsActivity.CurrencyFragment fragment;

    public CurrencySummaryListener(SettingsActivity.CurrencyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCurrencySelected(Currency currency) {
        CurrencyPreference preference = fragment.currencyPreference;
        preference.setValue(currency.key);
        preference.setSummary(preference.getEntry());
        App.getInstance().reload();
        EventBus.bus.post(new CurrencyChangedEvent());
    }
}
