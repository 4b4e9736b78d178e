package pricing;

import app.locale.Currency;

/**
 * Fixed defaults: the fallback currency (as a code and as the enum), the settings key of the
 * stored exchange rates, and how long search results stay fresh.
 */
public final class DefaultCurrency {
    public static final String value = "usd";
    public static final Currency CURRENCY = Currency.USD;
    public static final String CODE = "rates";
    public static final long duration = 15 * 60 * 1000L;

    private DefaultCurrency() {
    }
}
