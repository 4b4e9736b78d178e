/*
 * Callback through which a chosen Currency is handed back; CurrencyDialog stores one.
 */
package currency;

import flights.Currency;

public interface CurrencySelectListener {
    void onCurrencySelected(Currency currency);
}
