/*
 * Runs before a draw, once the content view has a nonzero height, to decide whether a WebView's
 * content overflows its measured height. On overflow, the view and divider flag go to
 * mdRootLayout.b. Otherwise o is cleared, and n too when withDivider is set. The listener then
 * removes itself, so it acts once.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class WebViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final MDRootLayout layout;
    public final View contentView;
    public final boolean withDivider;

    public WebViewPreDrawListener(MDRootLayout layout, View view, boolean withDivider) {
        this.layout = layout;
        this.contentView = view;
        this.withDivider = withDivider;
    }

    @Override
    public final boolean onPreDraw() {
        View view = this.contentView;
        // At height 0 the view is not yet measured. The listener stays registered and retries on
        // the next pre-draw.
        if (view.getMeasuredHeight() != 0) {
            WebView webView = (WebView) view;
            int i = MDRootLayout.C;
            float measuredHeight = webView.getMeasuredHeight();
            float scale = webView.getScale();
            MDRootLayout mdRootLayout = this.layout;
            boolean withDivider = this.withDivider;
            // Content height is scaled before comparing: 300 at scale 2 is 600, which overflows a
            // 500-high view.
            if (measuredHeight < webView.getContentHeight() * scale) {
                mdRootLayout.b((ViewGroup) view, withDivider);
            } else {
                if (withDivider) {
                    mdRootLayout.n = false;
                }
                mdRootLayout.o = false;
            }
            view.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        // Returning true lets the current draw proceed.
        return true;
    }
}
