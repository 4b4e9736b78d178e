package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

/**
 * Binding of activity_results: the stale-results overlay and the progress bar shown until the
 * first flights arrive.
 */
public final class ActivityResultsBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final FrameLayoutBinding layoutRefresh;
    public final ProgressBar progressBar;

    public ActivityResultsBinding(LinearLayout rootView, FrameLayoutBinding layoutRefresh, ProgressBar progressBar) {
        this.rootView = rootView;
        this.layoutRefresh = layoutRefresh;
        this.progressBar = progressBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
