/*
 * Turns edits of the city search field into city searches for a watcher of kind 0; any other kind
 * ignores every callback. After each edit it cancels the activity's tasks, hides the progress bar,
 * strips punctuation and stores the result as the holder's query. It then either searches with a
 * lower-cased copy or, when nothing is left, hides the clear button and the city list.
 */
package app.ui.controls;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import databinding.CityBinding;

import java.util.Locale;

import net.zentero.zentero.ui.start.CityActivity;

/**
 * Watches the city search field (kind 0): each change cancels the running search and starts a new
 * one for the stripped query.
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
    }

    private void handleOnText(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        switch (kind) {
            default:
                return;
        }
    }

    private void handleBeforeText(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Only kind 0 reacts after a change; it requires owner to be a SearchBarController.
        switch (kind) {
            case 0: {
                SearchBarController holder = (SearchBarController) owner;
                CityActivity activity = holder.activity;
                activity.cancelTasks();
                holder.searchBar.progressBar.setVisibility(View.GONE);
                // Strip punctuation and special characters from the query
                String query = s.toString().trim().replaceAll("[@#$%^&*'?!/\"().,;:+=<>~`\\\\|]", "");
                // The stored query keeps its case; only the copy sent to search is lower-cased.
                holder.query = query;
                if (query.length() >= 1) {
                    // Lower-casing uses a Locale built from the default language alone. Example: "
                    // Paris, (FR) " trims to "Paris, (FR)", loses the comma and brackets, and is
                    // searched as "paris fr".
                    activity.search(query.toLowerCase(new Locale(Locale.getDefault().getLanguage())), true);
                } else if (query.length() >= 1) {
                    holder.searchBar.clearButton.setVisibility(View.VISIBLE);
                } else if (query.length() == 0) {
                    // Also reached when the text held only stripped characters; for example, "?!"
                    // becomes empty.
                    holder.searchBar.clearButton.setVisibility(View.GONE);
                    ((CityBinding) activity.binding).listCities.setVisibility(View.GONE);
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
