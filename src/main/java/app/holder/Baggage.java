package app.holder;

import android.view.View;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.ui.views.LinearGrid;

/**
 * View binding of view_week_calendar_container_item: the price grid of a week page and its
 * progress bar.
 */
public final class Baggage implements ViewBinding {
    public final View root;
    public final LinearGrid grid;
    public final ProgressBar progress;

    public Baggage(View root, LinearGrid grid, ProgressBar progress) {
        this.root = root;
        this.grid = grid;
        this.progress = progress;
    }

    @Override
    public View getRoot() {
        return root;
    }
}
