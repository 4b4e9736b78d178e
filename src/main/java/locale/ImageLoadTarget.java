package locale;

import android.widget.ImageView;

import com.squareup.picasso.Callback;

/**
 * Pairs a view with an index; both are set once and never change. Picasso reports the load to
 * it; the placeholder and error images are set on the request itself.
 */
public final class ImageLoadTarget implements Callback {
    public final int index;
    public final ImageView view;

    public ImageLoadTarget(ImageView view, int index) {
        this.index = index;
        this.view = view;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(Exception e) {
    }
}
