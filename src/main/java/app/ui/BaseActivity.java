/*
 * Base class for app screens. In onCreate it turns on edge-to-edge layout, styles the action bar
 * and enables its up button. After creation it attaches window-inset handling to the content view.
 * It also keeps one reference each to a progress dialog and a warning dialog, which this class
 * dismisses and forgets. isSessionMissing lets screens detect that the shared search state no
 * longer exists.
 */
package app.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.insets.WindowInsetsHandler;

import dialog.DialogBuilder;
import dialog.AlertDialogHolder;

import net.zentero.zentero.App;
import net.zentero.zentero.R;
import net.zentero.zentero.models.FlightFilterManager;

public abstract class BaseActivity extends AppCompatActivity {
    public ProgressDialog progressDialog;
    /**
     * Starts true. It is cleared in onPause and set again only in onPostResume, so it reads false
     * from pause until resume has fully finished.
     */
    public boolean isResumed = true;
    public AlertDialogHolder errorDialog;

    /**
     * True when the shared search state is gone, as when the process was restarted on a screen
     * other than the start screen. The start screen creates it, so it exists for the whole of a
     * normal session.
     */
    public static boolean isSessionMissing() {
        return FlightFilterManager.instance == null;
    }

    public final void hideProgress() {
        Dialog dialog = this.progressDialog;
        // Acts only when the dialog is showing. The finally block forgets the reference even if
        // dismiss throws. A dialog that exists but isn't showing keeps its reference.
        if (dialog != null && dialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                return;
            } finally {
                this.progressDialog = null;
            }
            return;
        }
    }

    public final void showWarning(int messageRes) {
        // Any warning already on screen is dismissed first, so only the newest is tracked. A
        // failing dismiss is ignored, and the reference is still dropped in finally.
        Dialog dialog = this.errorDialog;
        if (dialog != null && dialog.isShowing()) {
            try {
                this.errorDialog.dismiss();
            } catch (Exception e) {
                // the old dialog is dropped either way
            } finally {
                this.errorDialog = null;
            }
        }
        DialogBuilder builder = new DialogBuilder(this);
        builder.title(R.string.dlg_title_warning);
        CharSequence text = builder.context.getText(messageRes);
        // Content text and a custom view are mutually exclusive, so this check runs before content
        // is assigned directly.
        if (builder.customView != null) {
            throw new IllegalStateException("You cannot set content() when you're using a custom view.");
        }
        builder.content = text;
        builder.positiveText(R.string.btn_ok);
        this.errorDialog = builder.show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EdgeToEdge.enable(this);
        // The action bar is styled only when a support action bar exists. Its colour is resolved
        // through the application context.
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(App.getContext(),
                        R.color.action_bar)));
            }
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0.0F);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home get the default handling. Home is always reported as handled, but
        // it closes the screen only while home-as-up display is on.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        if (getSupportActionBar() != null
                && (getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0) {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        isResumed = false;
        super.onPause();
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        // Insets are attached after creation, once the content view hierarchy is in place.
        View view = findViewById(android.R.id.content);
        if (view != null) {
            ViewCompat.setOnApplyWindowInsetsListener(view, new WindowInsetsHandler(19));
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        isResumed = true;
    }
}
