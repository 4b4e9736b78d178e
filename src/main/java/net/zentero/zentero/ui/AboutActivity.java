/*
 * Shows the about screen: the app name with the installed version, and a rate button.
 * createBinding inflates the layout and checks that both required views are present, and onCreate
 * fills in the text from the package info and wires up the button.
 */
package net.zentero.zentero.ui;

import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.results.ClickActionListener;

import app.ui.ViewBindingActivity;

import bindings.AboutBinding;

import locale.Formatters;

import java.text.NumberFormat;

import net.zentero.zentero.R;

public class AboutActivity extends ViewBindingActivity {
    public static final int ROUTE_NONE = 0;
    @Override public final ViewBinding createBinding() {
        View view = getLayoutInflater().inflate(R.layout.activity_about, null, false);
        // missingId is moved forward before each lookup, so the exception names the first required
        // view the layout lacks.
        int missingId = R.id.btn_rate;
        Button btnRate = (Button) ViewBindings.findChildViewById(view, R.id.btn_rate);
        if (btnRate != null) {
            missingId = R.id.txt_about;
            TextView txtAbout = (TextView) ViewBindings.findChildViewById(view, R.id.txt_about);
            if (txtAbout != null) {
                return new AboutBinding((ScrollView) view, btnRate, txtAbout);
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    /**
     * The version is read with flags 0 and placed after the app name with a trailing <br>, then
     * shown through Html.fromHtml; the rate button gets a ClickActionListener with action 5.
     */
    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_about);
        NumberFormat numberFormat = Formatters.NUMBER_FORMAT;
        // This fallback is what is shown when the package lookup throws, because the catch below
        // leaves it in place.
        String version = "4.0.0";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Resources.NotFoundException | PackageManager.NameNotFoundException e) {
            // the built-in default version stays
        }
        ((AboutBinding) binding).txtAbout.setText(Html.fromHtml(getResources().getString(R.string.app_name) +
                " ver. " + version +
                "<br>"));
        ((AboutBinding) binding).btnRate.setOnClickListener(new ClickActionListener(AboutActivity.this, 5));
    }
}
