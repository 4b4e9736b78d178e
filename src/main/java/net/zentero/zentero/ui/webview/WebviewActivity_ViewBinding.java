/*
 * Fills WebviewActivity's webView and progressBar from the given root view by their ids, and its
 * appName from the app's string resources, after the base class binding has run.
 */
package net.zentero.zentero.ui.webview;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import b.c_2;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.BaseRefreshActivity_ViewBinding;

public class WebviewActivity_ViewBinding extends BaseRefreshActivity_ViewBinding {
    @UiThread
    public WebviewActivity_ViewBinding(WebviewActivity target, View source) {
        super(target, source);

        target.webView = c_2.c(source, R.id.webView, "field 'webView'", WebView.class);
        target.progressBar = c_2.c(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        // Read through the source view's context, so the string matches that context's
        // configuration.
        target.appName = source.getContext().getResources().getString(R.string.app_name);
    }
}
