/*
 * Holds the about screen's scrolling root, its text and its rate button, passed in by the caller.
 * The activity sets the text and the button through the fields, and getRoot returns the
 * ScrollView.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_about: the app's text and the rate button.
 */
public final class AboutBinding implements ViewBinding {
    public final ScrollView rootView;
    public final Button btnRate;
    public final TextView txtAbout;

    public AboutBinding(ScrollView rootView, Button btnRate, TextView txtAbout) {
        this.rootView = rootView;
        this.btnRate = btnRate;
        this.txtAbout = txtAbout;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
