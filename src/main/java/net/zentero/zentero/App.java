/*
 * Application subclass that publishes itself through a static instance and, on startup, builds the
 * shared settings service and fills in a default currency when none is stored. onCreate runs in a
 * fixed order. It sets instance, then starts Firebase Analytics without letting a failure stop
 * startup. Next it creates settings and picks a currency if needed, and finally it creates
 * secondarySettings and calls ServiceLocator.getInstance(). Other code reaches these through the
 * static fields, so they are null until onCreate has run, and reload() depends on
 * secondarySettings having been built.
 */
package net.zentero.zentero;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;
import java.util.Map;

import airport.AppServices;

import pricing.DefaultCurrency;

import di.ServiceLocator;

import app.locale.CountryCode;
import app.locale.Currency;
import app.locale.Language;

import mapping.CurrencyCountryMap;
import mapping.LanguageCurrencyMap;

public class App extends Application {
    /**
     * Assigned only in onCreate and null before startup; volatile, so a thread reading it sees the
     * application object once it is set.
     */
    public static volatile App instance;
    /**
     * Created at the end of onCreate with the argument 24; reload() calls through it, so calling
     * reload before onCreate would hit null.
     */
    public static AppServices secondarySettings;
    /**
     * Built from the application context in onCreate; it holds the stored currency that the
     * default-currency step reads and writes.
     */
    public static AppServices settings;

    public static synchronized App getInstance() {
        return instance;
    }

    /**
     * Returns the same object as getInstance, typed as a Context for callers that need only that.
     */
    public static Context getContext() {
        return instance;
    }

    /**
     * Reads the stored exchange rates again and prices the kept search results in the newly
     * chosen currency, after the currency changed.
     */
    public final void reload() {
        secondarySettings.reload();
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
        try {
            // Only initialization is requested here; any exception is logged under the tag App so
            // the rest of startup still runs.
            FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            Log.e("App", "Failed to initialize Firebase Analytics", e);
        }
        settings = new AppServices(this);
        // A default is chosen only when no currency is stored yet, so a currency already saved is
        // never replaced on later launches.
        if (settings.getCurrency() == null) {
            // Pick a default currency: by device country first, then by device language.
            String currencyCode = DefaultCurrency.value;
            Map<String, String> map = LanguageCurrencyMap.map;
            Language russian = Language.RU;
            Currency rouble = Currency.RUB;
            // The language table gets five entries, each language mapped to one currency, for
            // example Ukrainian to UAH and Czech to CZK.
            LanguageCurrencyMap.put(russian, rouble);
            Language ukrainian = Language.UK;
            Currency hryvnia = Currency.UAH;
            LanguageCurrencyMap.put(ukrainian, hryvnia);
            Language german = Language.DE;
            Currency euro = Currency.EUR;
            LanguageCurrencyMap.put(german, euro);
            Language czech = Language.CS;
            Currency koruna = Currency.CZK;
            LanguageCurrencyMap.put(czech, koruna);
            Language romanian = Language.RO;
            Currency leu = Currency.RON;
            LanguageCurrencyMap.put(romanian, leu);
            // Looked up with the device locale's language code, so the keys stored by put must be
            // in that same form; an unlisted language gives null.
            String languageCurrency = LanguageCurrencyMap.map.get(Locale.getDefault().getLanguage());
            Map<String, String> map2 = CurrencyCountryMap.map;
            CurrencyCountryMap.put(rouble, CountryCode.RU);
            // putAll links one currency to several countries at once, here USD to the United
            // States, Ecuador and others.
            CurrencyCountryMap.putAll(Currency.USD, CountryCode.US, CountryCode.SV, CountryCode.PR, CountryCode.BM, CountryCode.PA, CountryCode.VG, CountryCode.TL, CountryCode.ZW, CountryCode.MH, CountryCode.PW, CountryCode.TC, CountryCode.FM, CountryCode.EC);
            CurrencyCountryMap.putAll(euro, CountryCode.AT, CountryCode.BE, CountryCode.DE, CountryCode.GR, CountryCode.IE, CountryCode.ES, CountryCode.IT, CountryCode.CY, CountryCode.LV, CountryCode.LU, CountryCode.MT, CountryCode.NL, CountryCode.PT, CountryCode.SK, CountryCode.SI, CountryCode.FI, CountryCode.FR, CountryCode.EE, CountryCode.AD, CountryCode.VA, CountryCode.MC, CountryCode.SM, CountryCode.MF, CountryCode.ME);
            CurrencyCountryMap.put(Currency.GBP, CountryCode.GB);
            CurrencyCountryMap.put(hryvnia, CountryCode.UA);
            CurrencyCountryMap.put(Currency.KZT, CountryCode.KZ);
            CurrencyCountryMap.put(Currency.LTL, CountryCode.LT);
            CurrencyCountryMap.put(Currency.PLN, CountryCode.PL);
            CurrencyCountryMap.put(koruna, CountryCode.CZ);
            CurrencyCountryMap.put(Currency.CNY, CountryCode.CN);
            CurrencyCountryMap.put(Currency.INR, CountryCode.IN);
            CurrencyCountryMap.put(Currency.CAD, CountryCode.CA);
            CurrencyCountryMap.putAll(Currency.AUD, CountryCode.AU, CountryCode.KI, CountryCode.NR, CountryCode.TV);
            CurrencyCountryMap.put(Currency.SGD, CountryCode.SG);
            CurrencyCountryMap.put(Currency.HKD, CountryCode.HK);
            CurrencyCountryMap.putAll(Currency.NZD, CountryCode.NZ, CountryCode.NU, CountryCode.CK, CountryCode.TK, CountryCode.PN);
            CurrencyCountryMap.put(Currency.THB, CountryCode.TH);
            CurrencyCountryMap.put(Currency.IDR, CountryCode.ID);
            CurrencyCountryMap.put(Currency.MYR, CountryCode.MY);
            CurrencyCountryMap.put(Currency.AED, CountryCode.AE);
            CurrencyCountryMap.putAll(Currency.ZAR, CountryCode.ZA, CountryCode.NA, CountryCode.LS);
            CurrencyCountryMap.put(Currency.PHP, CountryCode.PH);
            CurrencyCountryMap.put(Currency.NPR, CountryCode.NP);
            CurrencyCountryMap.put(Currency.BRL, CountryCode.BR);
            CurrencyCountryMap.put(Currency.BYN, CountryCode.BY);
            CurrencyCountryMap.putAll(Currency.CHF, CountryCode.CH, CountryCode.LI);
            CurrencyCountryMap.put(Currency.JPY, CountryCode.JP);
            CurrencyCountryMap.put(Currency.KRW, CountryCode.KR);
            CurrencyCountryMap.put(Currency.VND, CountryCode.VN);
            CurrencyCountryMap.put(Currency.TRY, CountryCode.TR);
            CurrencyCountryMap.put(Currency.MXN, CountryCode.MX);
            CurrencyCountryMap.put(Currency.DOP, CountryCode.DO);
            CurrencyCountryMap.put(Currency.GEL, CountryCode.GE);
            CurrencyCountryMap.put(Currency.ARS, CountryCode.AR);
            CurrencyCountryMap.put(Currency.BOB, CountryCode.BO);
            CurrencyCountryMap.put(Currency.CLP, CountryCode.CL);
            CurrencyCountryMap.put(Currency.COP, CountryCode.CO);
            CurrencyCountryMap.put(Currency.CRC, CountryCode.CR);
            CurrencyCountryMap.put(Currency.GTQ, CountryCode.GT);
            CurrencyCountryMap.put(Currency.HNL, CountryCode.HN);
            CurrencyCountryMap.put(Currency.NIO, CountryCode.NI);
            CurrencyCountryMap.put(Currency.PYG, CountryCode.PY);
            CurrencyCountryMap.put(Currency.PEN, CountryCode.PE);
            CurrencyCountryMap.put(Currency.UYU, CountryCode.UY);
            CurrencyCountryMap.put(Currency.VES, CountryCode.VE);
            CurrencyCountryMap.put(leu, CountryCode.RO);
            // Looked up with the device locale's country code; it is null when the country has no
            // entry.
            String countryCurrency = CurrencyCountryMap.map.get(Locale.getDefault().getCountry());
            // Country wins over language: a German-language device whose country is listed under
            // CHF gets CHF, and only if its country is not listed at all does the language table
            // give EUR.
            if (countryCurrency != null) {
                currencyCode = countryCurrency;
            } else if (languageCurrency != null) {
                currencyCode = languageCurrency;
            }
            // Stored once, so the next launch finds a currency and skips this whole block.
            settings.setCurrency(currencyCode);
        }
        // Created after settings holds a currency; until this line runs, reload() has nothing to
        // call.
        secondarySettings = new AppServices(24);
        // Called last, once instance, settings and secondarySettings are all assigned.
        ServiceLocator.getInstance();
    }
}
