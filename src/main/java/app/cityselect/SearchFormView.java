/*
 * Abstract base for the search-form scroll views. It holds the SearchParams shared through
 * FlightFilterManager and leaves result, reset, start, city-picked and loading handling to
 * subclasses. openCityPicker starts CityActivity for the from or to field through the host
 * activity.
 */
package app.cityselect;

import android.content.Context;
import android.content.Intent;
import android.widget.ScrollView;
import android.widget.Toast;

import di.ServiceLocator;

import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.CityActivity;
import net.zentero.zentero.ui.start.StartActivity;

public abstract class SearchFormView extends ScrollView {
    public SearchFormHost listener;
    /**
     * Read once when the view is built, from the FlightFilterManager singleton.
     */
    public final SearchParams searchParams = FlightFilterManager.getInstance().searchParams;

    public SearchFormView(Context context) {
        super(context);
    }

    public abstract void onResult(Intent data);

    public abstract void onSearchReset();

    public abstract void onSearchStart();

    public final void openCityPicker(boolean isFrom) {
        // The picker opens only when a ServiceLocator exists and its database is open; otherwise a
        // short dlg_wait toast is shown.
        if (ServiceLocator.getInstance() != null && ServiceLocator.getInstance().database.isOpen()) {
            Intent intent = new Intent(getContext(), CityActivity.class);
            intent.putExtra("extra_is_from", isFrom);
            ((StartActivity) listener).startActivityForResult(intent, 6638);
            return;
        }
        Toast.makeText(getContext(), R.string.dlg_wait, 0).show();
    }

    public abstract void onCityPicked(Intent data);

    public abstract void setLoading(boolean loading);

    public void setListener(SearchFormHost listener) {
        this.listener = listener;
    }
}
