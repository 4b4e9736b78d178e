/*
 * Wraps an inflated search bar so its views are reached through fields instead of repeated
 * lookups: bind finds the children by ID and passes them to the constructor, and getRoot hands
 * back the view that bind was given.
 */
package searchbar;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import net.zentero.zentero.R;

/**
 * Binding of the city picker's search bar (input_layout): erase button, nearest-airports button,
 * query field and progress spinner.
 */
public final class SearchBarBinding implements ViewBinding {
    /**
     * The view that was passed to bind, which getRoot returns.
     */
    public final LinearLayout rootView;
    public final Button clearButton;
    public final FrameLayout nearestButton;
    public final EditText searchField;
    public final ProgressBar progressBar;

    /**
     * Stores the views as given without checking them; bind only calls this after each of its
     * lookups has returned non-null.
     */
    public SearchBarBinding(LinearLayout rootView, Button clearButton, FrameLayout nearestButton, EditText searchField, ProgressBar progressBar) {
        this.rootView = rootView;
        this.clearButton = clearButton;
        this.nearestButton = nearestButton;
        this.searchField = searchField;
        this.progressBar = progressBar;
    }

    /**
     * i tracks the ID being checked, so the exception names the first missing child. The root must
     * be a LinearLayout. city_btn_back is checked but not kept.
     */
    public static SearchBarBinding bind(View view) {
        // Each lookup runs only if the previous one succeeded, so a null city_btn_erase leaves i
        // at city_btn_erase and city_input is never searched.
        int i = R.id.city_btn_back;
        if (((RelativeLayout) ViewBindings.findChildViewById(view, R.id.city_btn_back)) != null) {
            i = R.id.city_btn_erase;
            Button button = (Button) ViewBindings.findChildViewById(view, R.id.city_btn_erase);
            if (button != null) {
                i = R.id.city_btn_nearest;
                FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, R.id.city_btn_nearest);
                if (frameLayout != null) {
                    i = R.id.city_input;
                    EditText editText = (EditText) ViewBindings.findChildViewById(view, R.id.city_input);
                    if (editText != null) {
                        i = R.id.city_progress;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.city_progress);
                        if (progressBar != null) {
                            // The root is cast only after all five children are found, so a root
                            // of the wrong type throws ClassCastException rather than the
                            // missing-view exception.
                            return new SearchBarBinding((LinearLayout) view, button, frameLayout, editText, progressBar);
                        }
                    }
                }
            }
        }
        // This is reached only when a lookup returned null; getResourceName turns i into the full
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
