/*
 * Checks which currency is stored on first start under different device locales, set through
 * Robolectric's qualifiers, and that the launcher opens the start screen with its default form.
 * Each test begins with TestSupport.resetApp, which clears singletons left over from earlier
 * tests.
 */
package net.zentero.zentero;

import android.preference.PreferenceManager;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import net.zentero.zentero.ui.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestSupport.resetApp();
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void firstStartPicksTheCurrencyOfTheCountryBeforeTheLanguage() {
        // The region CH decides the currency here, ahead of the language de.
        assertEquals("chf", App.settings.getCurrency());
    }

    @Test
    @Config(qualifiers = "sl-rSI")
    public void sloveniaPaysInEuros() {
        assertEquals("eur", App.settings.getCurrency());
    }

    @Test
    @Config(qualifiers = "ru")
    public void withoutAKnownCountryTheLanguageDecides() {
        // There is no region in this qualifier, so the language ru alone yields roubles.
        assertEquals("rub", App.settings.getCurrency());
    }

    @Test
    @Config(qualifiers = "is-rIS")
    public void withNeitherTheFallbackIsStored() {
        // Neither the region nor the language gives a currency here, so the stored value is the
        // fallback usd.
        assertEquals("usd", App.settings.getCurrency());
    }

    @Test
    @Config(qualifiers = "de-rCH")
    public void aStoredChoiceIsNeverOverwritten() {
        App.settings.setCurrency("gbp");
        // Running onCreate a second time repeats the first-start choice, yet the preference, read
        // straight from SharedPreferences, must still hold gbp and not chf.
        App.getInstance().onCreate();
        assertEquals("gbp", PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getString("currency", null));
    }

    @Test
    public void theLauncherOpensTheStartScreen() {
        // start waits until the draft is loaded, so the form shows its defaults: one passenger and
        // economy class.
        StartActivity activity = TestSupport.start().get();
        TabLayout tabs = activity.findViewById(R.id.start_tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("1", TestSupport.text(activity, R.id.param_passenger_count));
        assertEquals(activity.getString(R.string.economy), TestSupport.text(activity, R.id.param_class));
        assertTrue(activity.findViewById(R.id.btn_search_flightes).getVisibility() == View.VISIBLE);
    }
}
