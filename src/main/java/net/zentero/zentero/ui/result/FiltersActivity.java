/*
 * Hosts the flight filters screen. The binding wraps the inflated root FrameLayout. On first
 * creation onCreate adds a FiltersFragment that carries the "filter_section" extra, and it
 * finishes at once when the session is missing. Back navigation copies savedFilteredFlights into
 * filteredFlights and calls restoreFilterState before closing.
 */
package net.zentero.zentero.ui.result;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import app.ui.BaseActivity;
import app.ui.ViewBindingActivity;

import databinding.FrameLayoutBinding;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;

public class FiltersActivity extends ViewBindingActivity {

    @Override
    public final ViewBinding createBinding() {
        // Inflated without a parent; the root of this layout must be a FrameLayout or the cast
        // below throws ClassCastException.
        View view = getLayoutInflater().inflate(R.layout.activity_filters, null, false);
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        FrameLayout layout = (FrameLayout) view;
        return new FrameLayoutBinding(layout, 0);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Checked before super.onCreate: it would restore the fragment, whose onAttach saves the
        // filters a new process does not have, before the screen could close.
        final boolean sessionMissing = BaseActivity.isSessionMissing();
        super.onCreate(sessionMissing ? null : savedInstanceState);

        final Intent intent = getIntent();
        String section = intent.getStringExtra("filter_section");

        if (sessionMissing) {
            finish();
            return;
        }

        setTitle(R.string.title_filters);

        // After recreation the fragment manager has already restored the FiltersFragment and its
        // state; replacing it here would discard that.
        if (savedInstanceState == null) {
            Fragment fragment;
            fragment = new FiltersFragment();

            Bundle args = new Bundle();
            args.putString("filter_section", section);
            fragment.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, fragment)
                    .commit();
        }
    }

    @Override
    public final void onBackPressed() {
        // Reset to initially opened state.
        final FlightFilterManager filterManager = FlightFilterManager.getInstance();
        filterManager.filteredFlights.clear();
        filterManager.filteredFlights.addAll(filterManager.savedFilteredFlights);
        // The copy must come before this clear, or filteredFlights would end up empty; afterwards
        // the saved list is left empty.
        filterManager.savedFilteredFlights.clear();

        filterManager.restoreFilterState();

        super.onBackPressed();
    }
}
