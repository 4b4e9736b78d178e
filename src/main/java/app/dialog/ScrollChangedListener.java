/*
 * Reacts to scroll changes in a view tree by updating the layout's fields n and o, then redrawing.
 * It first finds whether any button is non-null and not GONE. For a WebView container it computes
 * the values itself from the scroll position and the scaled content height. Any other container is
 * handed to MDRootLayout.a with the same inputs.
 */
package app.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;

import com.afollestad.materialdialogs.internal.MDButton;
import com.afollestad.materialdialogs.internal.MDRootLayout;

public final class ScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {

    public final MDRootLayout layout;
    public final ViewGroup container;
    public final boolean withDivider;

    public ScrollChangedListener(MDRootLayout layout, ViewGroup container, boolean withDivider) {
        this.layout = layout;
        this.container = container;
        this.withDivider = withDivider;
    }

    @Override
    public final void onScrollChanged() {
        MDRootLayout mdRootLayout = this.layout;
        MDButton[] buttons = mdRootLayout.j;
        int length = buttons.length;
        boolean drawBottomDivider = false;
        boolean hasButtons = false;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            MDButton button = buttons[i];
            if (button != null && button.getVisibility() != 8) {
                hasButtons = true;
                break;
            }
            i++;
        }
        ViewGroup viewGroup = this.container;
        boolean isWebView = viewGroup instanceof WebView;
        boolean withDivider = this.withDivider;
        // Only the WebView branch writes n and o directly. It touches n only when withDivider is
        // true.
        if (isWebView) {
            WebView webView = (WebView) viewGroup;
            if (withDivider) {
                View view = mdRootLayout.l;
                boolean drawTopDivider = true;
                // n becomes false when view l is null or GONE, or when scrollY plus top padding is
                // at most zero, which means the page is at its top.
                if (view == null || view.getVisibility() == 8) {
                    drawTopDivider = false;
                } else if (webView.getScrollY() + webView.getPaddingTop() <= 0) {
                    drawTopDivider = false;
                }
                mdRootLayout.n = drawTopDivider;
            }
            // o becomes true only when buttons show and the visible bottom lies above the scaled
            // content height. For example, scrollY 0, measured height 500 and bottom padding 0,
            // against content 400 at scale 1.5 (600), gives 500 < 600, so true.
            if (hasButtons && webView.getScrollY() + webView.getMeasuredHeight() - webView.getPaddingBottom() < webView.getContentHeight() * webView.getScale()) {
                drawBottomDivider = true;
            }
            mdRootLayout.o = drawBottomDivider;
        } else {
            MDRootLayout.a(mdRootLayout, viewGroup, withDivider, hasButtons);
        }
        mdRootLayout.invalidate();
    }
}
