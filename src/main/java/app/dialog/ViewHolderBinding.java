package app.dialog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of listitem_flight, the result card (kind 3): the price (method), the gate (headers),
 * the gate/price box (body) and the container of the direction rows (config).
 */
public final class ViewHolderBinding implements ViewBinding {

    public final int kind;
    public Object root;
    public Object method;
    public Object headers;
    public Object body;
    public Object config;

    public ViewHolderBinding(FrameLayout rootView, TextView titleView, TextView subtitleView, RelativeLayout headerLayout, LinearLayout contentLayout, CardView cardView) {
        this.kind = 3;
        this.root = rootView;
        this.method = titleView;
        this.headers = subtitleView;
        this.body = headerLayout;
        this.config = contentLayout;
    }

    @Override
    public View getRoot() {
        return (FrameLayout) this.root;
    }
}
