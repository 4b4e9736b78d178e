package app.ui.controls;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import databinding.CityBinding;

import net.zentero.zentero.ui.start.CityActivity;

/**
 * One listener for three search-bar buttons chosen by kind: 0 clears, 1 searches with an empty
 * query, anything else goes back.
 */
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
                ((EditText) owner.searchBar.searchField).setText("");
                ((Button) owner.searchBar.clearButton).setVisibility(View.GONE);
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
