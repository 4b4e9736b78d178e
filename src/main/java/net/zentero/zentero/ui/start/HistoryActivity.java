/*
 * Shows the search history screen. createBinding inflates the layout and requires a TextView with
 * android.R.id.empty inside it. After the session check, onCreate titles the screen and adds a
 * single HistoryFragment under tag "i" into R.id.content.
 */
package net.zentero.zentero.ui.start;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.cityselect.HistoryFragment;

import app.ui.BaseActivity;
import app.ui.ViewBindingActivity;

import app.databinding.HistoryBinding;

import net.zentero.zentero.R;

public class HistoryActivity extends ViewBindingActivity {
    @Override
    public final ViewBinding createBinding() {
        View inflate = getLayoutInflater().inflate(R.layout.activity_history, null, false);
        int i = android.R.id.empty;
        TextView textView = (TextView) ViewBindings.findChildViewById(inflate, android.R.id.empty);
        if (textView != null) {
            return new HistoryBinding((FrameLayout) inflate, textView);
        }
        // Reached only when the empty-state TextView is absent, so the message names
        // android.R.id.empty.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);

        // The activity finishes before any fragment is added when BaseActivity reports no session.
        if (BaseActivity.isSessionMissing()) {
            finish();
            return;
        }

        setTitle(R.string.txt_history);
        // After a re-creation the fragment manager restores the tagged fragment, so this check
        // keeps a second copy from being added.
        if (getSupportFragmentManager().findFragmentByTag("i") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, new HistoryFragment(), "i").commit();
        }
    }
}
