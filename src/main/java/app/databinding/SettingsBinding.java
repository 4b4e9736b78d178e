package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_settings: the frame the settings fragment is placed in.
 */
public final class SettingsBinding implements ViewBinding {
    public final FrameLayout rootView;

    /**
     * variant is given by the caller (1) and not kept: nothing reads it.
     */
    public SettingsBinding(FrameLayout rootView, int variant) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
