/*
 * On each RecyclerView scroll, checks whether the dialog layout shows any button. It passes that
 * result, with the container and divider flag fixed at construction, to MDRootLayout.a and then
 * redraws the layout.
 */
package app.dialog;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class ButtonScrollListener extends RecyclerView.OnScrollListener {

    public final MDRootLayout layout;
    public final ViewGroup container;
    public final boolean withDivider;

    public ButtonScrollListener(MDRootLayout layout, ViewGroup container, boolean withDivider) {
        super();
        this.layout = layout;
        this.container = container;
        this.withDivider = withDivider;
    }

    @Override
    public final void onScrolled(RecyclerView view, int dx, int dy) {
        super.onScrolled(view, dx, dy);
        MDRootLayout mdRootLayout = this.layout;
        MDButton[] buttons = mdRootLayout.j;
        int length = buttons.length;
        int i = 0;
        boolean hasButtons = false;
        while (true) {
            if (i >= length) {
                break;
            }
            MDButton button = buttons[i];
            // A button counts only when it is non-null and not GONE (8). The first match ends the
            // loop, and an empty array leaves hasButtons false.
            if (button != null && button.getVisibility() != 8) {
                hasButtons = true;
                break;
            }
            i++;
        }
        MDRootLayout.a(mdRootLayout, this.container, this.withDivider, hasButtons);
        // Requests a redraw so the call above takes visible effect.
        mdRootLayout.invalidate();
    }
}
