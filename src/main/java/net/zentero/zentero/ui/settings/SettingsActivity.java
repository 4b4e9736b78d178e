/*
 * Hosts the settings screen. onCreate styles the action bar and places a CurrencyFragment in
 * R.id.settings, and the up arrow closes the activity. The fragment loads the preference XML and
 * looks up the "currency" entry as a CurrencyPreference. It stays registered on EventBus.bus from
 * creation until onDestroy. On every resume it refreshes the summary and installs a fresh
 * CurrencySummaryListener, which is what CurrencyDialog reports the chosen currency to.
 */
package net.zentero.zentero.ui.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import app.events.EventBus;
import app.ui.SettingsActivityBase;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public class SettingsActivity extends SettingsActivityBase {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(App.getInstance(), R.color.action_bar)));
		}
		
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setElevation(0);
		// replace swaps out whatever fragment the container already holds, so a re-created
		// activity still ends up with one fragment in R.id.settings.
		getSupportFragmentManager().beginTransaction().replace(R.id.settings, new CurrencyFragment()).commit();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == android.R.id.home) {
			// The activity finishes only while the up arrow is shown. The home event is still
			// consumed either way, so the base class never handles it.
			if (getSupportActionBar() != null && (getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public static class CurrencyFragment extends PreferenceFragmentCompat {
		
		public CurrencyPreference currencyPreference;
		
		@Override
		public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
			
			setPreferencesFromResource(R.xml.preferences, rootKey);

			// The cast requires the entry with key "currency" to be declared as a
			// CurrencyPreference in the XML. onResume dereferences this field without a check.
			currencyPreference = (CurrencyPreference) getPreferenceScreen().findPreference("currency");
			EventBus.bus.register(this);
		}
		
		@Override
		public final void onDestroy() {
			EventBus.bus.unregister(this);
			super.onDestroy();
		}

		@Override
		public final void onResume() {
			super.onResume();
			
			// Runs on every resume, so the summary shows the selected entry's label again after
			// returning to the screen.
			currencyPreference.setSummary(currencyPreference.getEntry());
			currencyPreference.changeListener = new CurrencySummaryListener(this);
		}
	}
}
