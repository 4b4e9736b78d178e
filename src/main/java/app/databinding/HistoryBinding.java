package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of activity_history: the frame the history list is placed in and the text shown
 * when there is no history.
 */
public final class HistoryBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final TextView emptyView;

    public HistoryBinding(FrameLayout rootView, TextView emptyView) {
        this.rootView = rootView;
        this.emptyView = emptyView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
