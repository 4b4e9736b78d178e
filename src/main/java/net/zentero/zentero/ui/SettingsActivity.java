/*
 * Hosts the preference screen from R.xml.preferences in a fragment and turns a change of the
 * currency preference into three things: an updated summary, an App reload and a
 * CurrencyChangedEvent on the default Bus. The change listener is added in onResume and removed in
 * onPause, so only changes made while the fragment is resumed trigger it. onResume refreshes the
 * summary to cover changes made at other times.
 */
package net.zentero.zentero.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import event.Bus;
import event.CurrencyChangedEvent;
import util.Checks;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public class SettingsActivity extends AppCompatActivity {

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		Checks.checkNotNull( getSupportActionBar() );
		getSupportActionBar().setDisplayShowHomeEnabled( false );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		setContentView( R.layout.activity_settings );
		// Replacing rather than adding leaves a single SettingsFragment in R.id.settings each time
		// onCreate runs.
		getSupportFragmentManager()
				.beginTransaction()
				.replace( R.id.settings, new SettingsFragment() )
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// The up arrow finishes the activity only while DISPLAY_HOME_AS_UP is set, but the item is
		// consumed either way.
		if ( item.getItemId() == android.R.id.home ) {
			if ( getSupportActionBar() != null && ( getSupportActionBar().getDisplayOptions()
					& ActionBar.DISPLAY_HOME_AS_UP ) != 0 ) {
				finish();
			}
			return true;
		}
		return super.onOptionsItemSelected( item );
	}

	public static class SettingsFragment extends PreferenceFragmentCompat {
		private ListPreference currencyPreference;
		/**
		 * Held in a field so that onPause removes the same instance that onResume added.
		 */
		private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key ) {
				// Other keys are ignored. The summary shows the label of the chosen entry rather
				// than its stored value.
				if ( key.equals( "currency" ) ) {
					currencyPreference.setSummary( currencyPreference.getEntry() );
					if ( App.getInstance() != null ) {
						App.getInstance().reload();
					}
					Bus.getDefault().post( new CurrencyChangedEvent() );
				}
			}
		};

		@Override
		public void onCreatePreferences( Bundle savedInstanceState, String rootKey ) {
			setPreferencesFromResource( R.xml.preferences, rootKey );
			currencyPreference = (ListPreference) getPreferenceScreen().findPreference( "currency" );
			Bus.getDefault().register( this );
		}

		@Override
		public void onDestroy() {
			Bus.getDefault().unregister( this );
			super.onDestroy();
		}

		@Override
		public void onPause() {
			super.onPause();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
			prefs.unregisterOnSharedPreferenceChangeListener( preferenceListener );
		}

		@Override
		public void onResume() {
			super.onResume();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( getActivity() );
			currencyPreference.setSummary( currencyPreference.getEntry() );
			prefs.registerOnSharedPreferenceChangeListener( preferenceListener );
		}
	}
}
