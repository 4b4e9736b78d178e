/*
 * Fills a shared static map from a country code's enum name to a currency string. put stores one
 * pair, and putAll gives one currency to several countries. A country that is put again keeps the
 * last currency.
 */
package mapping;

import java.util.HashMap;
import java.util.Map;

import app.locale.CountryCode;
import app.locale.Currency;

/**
 * Device country (as Locale.getCountry() gives it) to currency code.
 */
public final class CurrencyCountryMap {
    public static final Map<String, String> map = new HashMap<>();

    private CurrencyCountryMap() {
    }

    public static void put(Currency currency, CountryCode country) {
        map.put(country.name(), currency.toString());
    }

    public static void putAll(Currency currency, CountryCode... countries) {
        for (CountryCode country : countries) {
            put(currency, country);
        }
    }
}
