package app.ui.controls;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.android.gms.internal.measurement.i1_2;

import databinding.CityBinding;
import searchbar.SearchBarBinding;

import net.zentero.zentero.ui.start.CityActivity;

/**
 * One listener for three search-bar buttons chosen by kind: 0 clears, 1 searches with an empty
 * query, anything else goes back.
 */
public final class SearchBarClickListener implements View.OnClickListener {
    public final i1_2 owner;
    public final int kind;

    public SearchBarClickListener(i1_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                ((EditText) ((SearchBarBinding) owner.l).searchField).setText("");
                ((Button) ((SearchBarBinding) owner.l).clearButton).setVisibility(8);
                CityActivity c = (CityActivity) owner.m;
                ((CityBinding) c.binding).resultsContainer.setVisibility(8);
                // After clearing, currentQuery and currentResults are null, so code that reads
                // them must handle null.
                c.currentQuery = null;
                c.currentResults = null;
                break;
            case 1:
                ((CityActivity) owner.m).search("", false);
                break;
            default:
                ((CityActivity) owner.m).onBackPressed();
                break;
        }
    }
}
