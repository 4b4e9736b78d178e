package app.ui.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.google.android.gms.internal.measurement.i1_2;

import databinding.CityBinding;
import dialog.d;
import dialog.o_2;
import searchbar.SearchBarBinding;

import java.util.Locale;

import net.zentero.zentero.ui.start.CityActivity;

/**
 * One watcher whose behaviour depends on kind: 0 drives the city search field, any other kind
 * treats owner as o_2.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object owner;
    public final int kind;

    public SearchTextWatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        boolean isEmpty = false;
        // kind 0 does nothing while the text changes; its work happens in afterTextChanged.
        switch (kind) {
            case 0:
                return;
            default:
                int charSequenceLength = s.toString().length();

                o_2 owner = (o_2) this.owner;

                if (charSequenceLength == 0) {
                    isEmpty = true;
                }

                // dialogAction is a constant, so the switch always takes the default branch and
                // uses owner.x_2.
                d dialogAction = d.POSITIVE;
                View button;
                switch (dialogAction) {
                    case NEUTRAL:
                        button = owner.y;
                        break;
                    case NEGATIVE:
                        button = owner.z;
                        break;
                    default:
                        button = owner.x_2;
                        break;
                }

                // The button stays enabled only while the text is non-empty.
                button.setEnabled(!isEmpty);
                owner.d(charSequenceLength, isEmpty);
        }
    }

    private void handleOnText(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // No kind reacts before a change.
        switch (kind) {
            default:
                return;
        }
    }

    private void handleBeforeText(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only kind 0 reacts after a change; it requires owner to be an i1_2.
        switch (kind) {
            case 0: {
                i1_2 holder = (i1_2) owner;
                CityActivity activity = (CityActivity) holder.m;
                // The running search is cancelled and the progress bar hidden before the new text
                // is handled, so a search started below is the only one left running.
                activity.cancelSearch();
                ((ProgressBar) ((SearchBarBinding) holder.l).progressBar).setVisibility(8);
                // Strip punctuation and special characters from the query
                String query = s.toString().trim().replaceAll("[@#$%^&*'?!/\"().,;:+=<>~`\\\\|]", "");
                // The stripped query is stored even when empty. Example: " Rome, IT. " trims to
                // "Rome, IT." and loses the comma and dot, giving "Rome IT".
                holder.k = query;
                if (query.length() >= 1) {
                    // Lower-cased with a Locale built from the default language alone, without
                    // country or variant.
                    activity.search(query.toLowerCase(new Locale(Locale.getDefault().getLanguage())), true);
                } else if (query.length() >= 1) {
                    ((Button) ((SearchBarBinding) holder.l).clearButton).setVisibility(0);
                } else if (query.length() == 0) {
                    ((Button) ((SearchBarBinding) holder.l).clearButton).setVisibility(8);
                    ((CityBinding) activity.binding).resultsContainer.setVisibility(8);
                }
                return;
            }
            default:
                return;
        }
    }

    private void handleChangeText(CharSequence s, int start, int before, int count) {
    }

    private void handleAfterText(Editable s) {
    }
}
