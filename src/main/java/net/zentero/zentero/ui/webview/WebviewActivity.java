/*
 * Shows a page in an embedded WebView and offers to reopen it in an installed external browser.
 * The page comes from a saved URL, a plain URL, a file URL or inline HTML passed in the launching
 * Intent. onCreate binds views, sets the title from the session's search parameters, registers on
 * the app bus, configures the WebView, loads content and then queries browsers, which
 * onPrepareOptionsMenu relies on. showResultsIfReady is called directly by the flights event, and
 * from page finish only after that event has arrived. The file chooser helper receives both the
 * WebView's chooser request and the later activity result.
 */
package net.zentero.zentero.ui.webview;

import util.Browser;
import util.Browser.BrowserType;
import util.ErrorReporter;
import util.SearchParamsFormatter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import events.AppBus;
import events.FlightsLoadedEvent;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import net.zentero.zentero.R;
import net.zentero.zentero.models.AppSession;
import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.BaseRefreshActivity;

import v1.h_2;

public class WebviewActivity extends BaseRefreshActivity {
    private static final String BUNDLE_URL = "BUNDLE_URL";
    private static final String EXTRA_URL = "EXTRA_URL";
    private static final String EXTRA_FILE_URL = "EXTRA_FILE_URL";
    private static final String EXTRA_DATA = "EXTRA_DATA";

    /**
     * Read once, when the activity is constructed, from the session singleton; buildTitle formats
     * it.
     */
    private final SearchParams searchParams = AppSession.getInstance().searchParams;
    @BindString(R.string.app_name) String appName;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.progress_bar) ProgressBar progressBar;
    private List<BrowserType> browsers;
    private MenuItem overflowItem;

    /**
     * Set only by onFlightsLoaded; onPageFinished checks it so a finished page triggers results
     * only after the flights event.
     */
    private boolean flightsLoaded = false;

    /**
     * Shared by onShowFileChooser, which opens it with the WebView's callback, and
     * onActivityResult, which hands it the picked result.
     */
    private final FileChooserHelper fileChooser = new FileChooserHelper();

    /**
     * browsers stays null until this runs, and onPrepareOptionsMenu and openInBrowser dereference
     * it.
     */
    private void loadBrowsers() {
        // A fixed https link is used as a probe, so queryIntentActivities returns the apps able to
        // open web links.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://google.com"));
        browsers = Browser.fromResolveInfos(getPackageManager().queryIntentActivities(intent, 0));
    }

    /**
     * If formatting throws a NullPointerException or IndexOutOfBoundsException, the title falls
     * back to the bare app name.
     */
    private String buildTitle() {
        try {
            return appName + " " + SearchParamsFormatter.format(searchParams);
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return appName;
        }
    }

    /**
     * Returns null when there is no saved state or no saved URL; loadContent treats that as
     * nothing saved.
     */
    private String readSavedUrl(Bundle savedInstanceState) {
        String urlFromInstanceState = null;
        if (savedInstanceState != null) {
            urlFromInstanceState = savedInstanceState.getString(BUNDLE_URL, null);
        }
        return urlFromInstanceState;
    }

    public static Intent newFileIntent(Context context, String fileUrl) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_FILE_URL, fileUrl);
        return intent;
    }

    public static Intent newUrlIntent(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * JavaScript, DOM storage and popups are enabled, and file access is allowed, but pages loaded
     * from file URLs may not read other files or other origins.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        webView.getSettings().setAllowFileAccessFromFileURLs(false);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (WebviewActivity.this.flightsLoaded) {
                    showResultsIfReady();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Snackbar.make(view, "Error " + errorCode + ": " + description, Snackbar.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                //Show loader on url load
                if (progress < 100) {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                fileChooser.open(WebviewActivity.this, filePathCallback, fileChooserParams);
                return true;
            }
        });
    }

    /**
     * Precedence is saved URL, then EXTRA_URL, EXTRA_FILE_URL and EXTRA_DATA, so after recreation
     * the page the user navigated to is restored instead of the original one.
     */
    private void loadContent(@Nullable String savedUrl) {
        if (!TextUtils.isEmpty(savedUrl)) {
            webView.loadUrl(savedUrl);
        } else if (getIntent().hasExtra(EXTRA_URL)) {
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        } else if (getIntent().hasExtra(EXTRA_FILE_URL)) {
            webView.loadUrl(getIntent().getStringExtra(EXTRA_FILE_URL));
        } else if (getIntent().hasExtra(EXTRA_DATA)) {
            webView.loadData(getIntent().getStringExtra(EXTRA_DATA), "text/html", "UTF-8");
        } else {
            Snackbar.make(webView, "No URL was provided", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * browserType must be in browsers; onPrepareOptionsMenu hides menu items for browsers that are
     * not installed.
     */
    private void openInBrowser(BrowserType browserType) {
        String packageName = browsers.get(browsers.indexOf(browserType)).getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(packageName);

        // Reopens the URL from the launching Intent, not the page currently shown; inline HTML
        // content has nothing to reopen and gets an error snackbar.
        if (getIntent().hasExtra(EXTRA_URL)) {
            intent.setData(Uri.parse(getIntent().getStringExtra(EXTRA_URL)));
        } else if (getIntent().hasExtra(EXTRA_FILE_URL)) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.parse(getIntent().getStringExtra(EXTRA_FILE_URL)), "text/html");
        } else {
            Snackbar.make(webView, R.string.error, Snackbar.LENGTH_SHORT).show();
            return;
        }
        // If the chosen package cannot handle the intent, the failure is reported and a booking
        // error snackbar is shown.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ErrorReporter.report(e);
            Snackbar.make(webView, R.string.book_err, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        fileChooser.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView's history first and leaves the activity only when there is no
        // page to return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Returns before setContentView, so no views are bound and no page is loaded.
        if (shouldFinish()) {
            finish();

            return;
        }

        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);

        getSupportActionBar().setElevation(0);
        setTitle(buildTitle());
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_cancel);
        // Registered here and unregistered in onDestroy; the bus delivers FlightsLoadedEvent to
        // onFlightsLoaded.
        AppBus.getInstance().register(this);
        configureWebView();
        loadContent(readSavedUrl(bundle));
        // Runs after loading starts; the options menu is prepared later and reads the list this
        // fills.
        loadBrowsers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_open, menu);

        return true;
    }

    @Override
    protected void onDestroy() {
        AppBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @h_2
    public void onFlightsLoaded(FlightsLoadedEvent flightsLoadedEvent) {
        flightsLoaded = true;
        showResultsIfReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.firefox:
                openInBrowser(BrowserType.FIREFOX);
                break;
            case R.id.opera:
                openInBrowser(BrowserType.OPERA);
                break;
            case R.id.chrome:
                openInBrowser(BrowserType.CHROME);
                break;
        }
        // Every item, including ones handled above, is also passed to the base class.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cached so cancelLoading can hide it later.
        overflowItem = menu.findItem(R.id.menu_overflow);

        // With no known browser installed, the whole overflow is hidden; otherwise each entry is
        // shown only when that browser type was found.
        if (browsers.isEmpty()) {
            overflowItem.setVisible(false);
        } else {
            overflowItem.setVisible(true);
            menu.findItem(R.id.chrome).setVisible(browsers.contains(BrowserType.CHROME));
            menu.findItem(R.id.firefox).setVisible(browsers.contains(BrowserType.FIREFOX));
            menu.findItem(R.id.opera).setVisible(browsers.contains(BrowserType.OPERA));
        }

        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // webView.getUrl() may be null; loadContent then falls back to the Intent extras.
        outState.putString(BUNDLE_URL, webView.getUrl());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void cancelLoading() {
        super.cancelLoading();

        if (overflowItem != null) overflowItem.setVisible(false);

        if (webView != null) webView.stopLoading();
    }

    @Override
    protected void finishWithResult() {
        // Reports result code 1 to the caller before closing.
        setResult(1);
        finish();
    }

}
