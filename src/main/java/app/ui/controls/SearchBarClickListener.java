/*
 * Handles the city search bar's buttons by kind. Kind 0 clears the field, hides the clear button
 * and the city list, and drops both city lists. Kind 1 starts a search with an empty query, and
 * any other kind acts as back.
 */
package app.ui.controls;

import android.view.View;

import databinding.CityBinding;

import net.zentero.zentero.ui.start.CityActivity;

public final class SearchBarClickListener implements View.OnClickListener {
    public final SearchBarController owner;
    public final int kind;

    public SearchBarClickListener(SearchBarController owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Clearing the text also fires any text watchers attached to the field.
                owner.searchBar.searchField.setText("");
                owner.searchBar.clearButton.setVisibility(View.GONE);
                CityActivity c = owner.activity;
                ((CityBinding) c.binding).listCities.setVisibility(View.GONE);
                // After clearing, pendingCities and cities are null, so code that reads them must
                // handle null.
                c.pendingCities = null;
                c.cities = null;
                break;
            case 1:
                owner.activity.search("", false);
                break;
            default:
                owner.activity.onBackPressed();
                break;
        }
    }
}
