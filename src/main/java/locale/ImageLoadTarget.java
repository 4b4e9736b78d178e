package locale;

import android.widget.ImageView;

/**
 * Pairs a view with an index; both are set once and never change.
 */
public final class ImageLoadTarget{
    public final int index;
    public final ImageView view;

    public ImageLoadTarget(ImageView view, int index) {
        this.index = index;
        this.view = view;
    }
}
