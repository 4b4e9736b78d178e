package mapping;

import java.util.HashMap;
import java.util.Map;

import app.locale.Currency;
import app.locale.Language;

/**
 * Device language (as Locale.getLanguage() gives it) to currency code.
 */
public final class LanguageCurrencyMap {
    public static final Map<String, String> map = new HashMap<>();

    private LanguageCurrencyMap() {
    }

    public static void put(Language language, Currency currency) {
        map.put(language.toString(), currency.toString());
    }
}
