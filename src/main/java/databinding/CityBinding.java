/*
 * Holds the city screen's views as fields: the SearchBarBinding for the text input and the
 * ListView of cities. getRoot returns the outer LinearLayout that contains them, and the
 * constructor only stores the references it is given.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.viewbinding.ViewBinding;

import searchbar.SearchBarBinding;

/**
 * Binding of activity_cities: the search bar and the list of cities.
 */
public final class CityBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final SearchBarBinding inputLayout;
    public final ListView listCities;

    public CityBinding(LinearLayout rootView, SearchBarBinding inputLayout, ListView listCities) {
        this.rootView = rootView;
        this.inputLayout = inputLayout;
        this.listCities = listCities;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
