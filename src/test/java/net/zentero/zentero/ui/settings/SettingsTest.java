/*
 * Drives the settings and About screens under Robolectric, starting each from the start screen's
 * menu through openFromMenu and checking what the app stores and shows afterwards. The currency
 * test seeds exchange rates and a priced offer in App.secondarySettings, then picks a currency in
 * CurrencyDialog through the row and type helpers. It then checks the stored code, the preference
 * summary, the offer's converted price and the single CurrencyChangedEvent counted by
 * CurrencyEvents. The filter test checks the fallback selection and which codes the dialog's
 * search keeps, and the About test checks the version text and the store intent, with and without
 * an activity to handle it.
 */
package net.zentero.zentero.ui.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import app.events.CurrencyChangedEvent;
import app.events.EventBus;
import app.pricing.PriceCache;

import currency.CurrencyDialog;

import flights.FlightSegment;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.TestSupport;
import net.zentero.zentero.ui.AboutActivity;
import net.zentero.zentero.ui.start.StartActivity;

import pricing.DefaultCurrency;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The currency setting and the About screen, opened from the start screen's menu.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /** Counts the currency-changed events posted on the app's bus. */
    public static final class CurrencyEvents {
        /**
         * Number of events delivered since registration; the counter is only ever incremented.
         */
        public int count;

        /**
         * Otto calls this once for each CurrencyChangedEvent posted on the bus while the instance
         * is registered.
         */
        @Subscribe
        public void onCurrencyChanged(CurrencyChangedEvent event) {
            count++;
        }
    }

    @Before
    public void setUp() {
        // Runs before every test so each starts from the state TestSupport.resetApp sets up; the
        // currency test relies on USD being the selected currency at that point.
        TestSupport.resetApp();
    }

    /** Selects the start screen's menu item and builds the screen it starts. */
    private static <T extends Activity> T openFromMenu(StartActivity start, int itemId, Class<T> screen) {
        // The clicked item must start an activity; the started intent is taken from the shadow,
        // its component is checked against the wanted screen, and setup() then creates and resumes
        // that screen from the same intent.
        shadowOf(start).clickMenuItem(itemId);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static RadioButton row(CurrencyDialog dialog, int position) {
        // Idling the main looper first runs pending adapter updates and layout;
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so without
        // it the lookup would fail.
        shadowOf(Looper.getMainLooper()).idle();
        return (RadioButton) dialog.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void type(CurrencyDialog dialog, String text) {
        dialog.searchInput.setText(text);
        // The filtered list appears only after a later layout pass, so the helper waits until the
        // list has no layout pending before the caller counts or reads rows.
        TestSupport.waitFor(() -> !dialog.recyclerView.isLayoutRequested());
    }

    @Test
    public void choosingACurrencyStoresAndShowsItAndRepricesOpenScreens() {
        // Rates are keyed by lower-case code with rub at 1; the offer's 9000 becomes 9000 / 90 =
        // 100 in the starting currency USD, and later 9000 / 100 = 90 once EUR is chosen.
        Map<String, Float> rates = new HashMap<>();
        rates.put("rub", 1f);
        rates.put("usd", 90f);
        rates.put("eur", 100f);
        App.secondarySettings.putMap(DefaultCurrency.CODE, rates);
        FlightSegment offer = new FlightSegment(null);
        offer.price = 9000;
        App.secondarySettings.index(offer);
        assertEquals(100, offer.price, 0.001);
        CurrencyEvents events = new CurrencyEvents();
        // Registered before the screens open, so the event posted when the dialog is confirmed is
        // counted.
        EventBus.bus.register(events);

        ActivityController<StartActivity> start = TestSupport.start();
        SettingsActivity settings = openFromMenu(start.get(), R.id.preferences, SettingsActivity.class);
        SettingsActivity.CurrencyFragment fragment = (SettingsActivity.CurrencyFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        assertEquals("US dollar (USD)", fragment.currencyPreference.getSummary().toString());

        CurrencyDialog dialog = TestSupport.openCurrencyDialog(settings);
        String[] codes = settings.getResources().getStringArray(R.array.currency_values);
        // With an empty filter every code in currency_values has a row, and the selected USD sits
        // at position 0.
        assertEquals(codes.length, dialog.recyclerView.getAdapter().getItemCount());
        assertEquals("US dollar (USD)", row(dialog, 0).getText().toString());
        assertTrue(row(dialog, 0).isChecked());

        type(dialog, "eu");
        // Two rows remain: the selected USD, which stays first, and the one match, EUR, at
        // position 1.
        assertEquals(2, dialog.recyclerView.getAdapter().getItemCount());
        RadioButton euro = row(dialog, 1);
        assertEquals("Euro (EUR)", euro.getText().toString());
        euro.performClick();
        // Clicking moves the check from row 0 to row 1 but stores nothing yet; the positive button
        // commits, and the looper is idled so anything it posts has run before the checks.
        assertTrue(row(dialog, 1).isChecked());
        assertFalse(row(dialog, 0).isChecked());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("eur", App.settings.getCurrency());
        assertEquals("Euro (EUR)", fragment.currencyPreference.getSummary().toString());
        assertEquals(1, events.count);
        assertEquals(90, offer.price, 0.001);
        // Unregistered so the counter does not stay subscribed on the shared bus after this test.
        EventBus.bus.unregister(events);

        // Back on the start screen, its cached calendar prices follow the new currency.
        settings.finish();
        // Pausing and resuming the start screen runs its resume handling, after which PriceCache
        // must carry the new code.
        start.pause().resume();
        assertEquals("eur", PriceCache.INSTANCE.currencyCode);
    }

    @Test
    public void anUnlistedCodeFallsBackToUsdAndTheFilterMatchesTrimmedCodes() {
        App.settings.setCurrency("xyz");
        SettingsActivity settings = openFromMenu(TestSupport.start().get(), R.id.preferences, SettingsActivity.class);
        CurrencyDialog dialog = TestSupport.openCurrencyDialog(settings);
        // xyz has no entry in the list, so the dialog selects usd and shows it checked in row 0.
        assertEquals("usd", dialog.selected.key);
        assertTrue(row(dialog, 0).isChecked());

        // The code, not the name, is matched; the selected currency always stays first.
        type(dialog, "dollar");
        // No code contains dollar, so only the selected row, which is always kept, is left.
        assertEquals(1, dialog.recyclerView.getAdapter().getItemCount());
        type(dialog, " GB ");
        // The spaced, upper-case text still matches GBP, giving the selected USD plus British
        // pound; the clear button shows while the field has text.
        assertEquals(2, dialog.recyclerView.getAdapter().getItemCount());
        assertEquals("British pound (GBP)", row(dialog, 1).getText().toString());
        assertEquals(View.VISIBLE, dialog.clearButton.getVisibility());

        dialog.clearButton.performClick();
        // Clearing re-lays out the list just as typing does, so the same wait is needed before
        // counting rows; an empty field hides the button and restores the full list.
        TestSupport.waitFor(() -> !dialog.recyclerView.isLayoutRequested());
        assertEquals("", dialog.searchInput.getText().toString());
        assertEquals(View.GONE, dialog.clearButton.getVisibility());
        String[] codes = settings.getResources().getStringArray(R.array.currency_values);
        assertEquals(codes.length, dialog.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void aboutShowsTheVersionAndTheRateButtonOpensTheStore() {
        AboutActivity about = openFromMenu(TestSupport.start().get(), R.id.about, AboutActivity.class);
        String text = TestSupport.text(about, R.id.txt_about);
        assertEquals(about.getString(R.string.app_name) + " ver. 4.0.0", text.trim());

        // The rate button fires an ACTION_VIEW intent for the store's market link.
        about.findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.example.flightsearch"), store.getData());

        // With no app to open the store link, a message is shown instead.
        shadowOf(about.getApplication()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw ActivityNotFoundException for an intent
        // that no activity resolves, so this second click takes the app's error path and shows
        // rate_err as a toast.
        about.findViewById(R.id.btn_rate).performClick();
        assertEquals(about.getString(R.string.rate_err), ShadowToast.getTextOfLatestToast());
    }
}
