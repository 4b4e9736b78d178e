package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.databinding.SettingsBinding;
import app.insets.WindowInsetsHandler;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.settings.SettingsActivity;

/**
 * Builds the settings screen by hand. It enables edge-to-edge layout, inflates the settings layout
 * with no parent and wraps its FrameLayout root in a SettingsBinding. It then sets that root as
 * the content view and applies window-inset handling to it.
 */
public abstract class SettingsActivityBase extends AppCompatActivity {
   public SettingsBinding binding;

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      EdgeToEdge.enable(this);
      // The cast means this onCreate runs only for SettingsActivity instances. The layout's root
      // must be a FrameLayout for the cast that follows.
      View view = ((SettingsActivity) this).getLayoutInflater().inflate(R.layout.activity_settings, null, false);
      // A null inflation result fails at once with the message "rootView".
      if (view == null) {
         throw new NullPointerException("rootView");
      }
      FrameLayout layout = (FrameLayout) view;
      this.binding = new SettingsBinding(layout, 1);
      setContentView(layout);
      SettingsBinding current = this.binding;
      if (current != null) {
         ViewCompat.setOnApplyWindowInsetsListener(current.rootView, new WindowInsetsHandler(20));
      }
   }
}
