/*
 * Base class for screens that show an overlay once a configured duration has passed since the last
 * search. Subclasses supply the binding, the overlay view and reload. startTimer measures the time
 * since FlightFilterManager's lastSearchTime. It then either schedules a RevealTimer for the
 * remaining time or shows the overlay at once. cancelTimer stops any running timer and hides the
 * overlay; onDestroy calls it so no timer outlives the screen.
 */
package app.ui;

import pricing.DefaultCurrency;
import app.results.ClickActionListener;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.models.FlightFilterManager;

public abstract class CountdownActivity extends BaseActivity {
   public CountDownTimer timer;
   public ViewBinding binding;

   public final void cancelTimer() {
      CountDownTimer current = this.timer;
      if (current != null) {
         current.cancel();
      }
      if (getOverlayView() != null) {
         getOverlayView().setVisibility(View.GONE);
      }
   }

   public abstract FrameLayout getOverlayView();

   public abstract ViewBinding createBinding();

   public abstract void reload();

   // Shows the overlay once the configured time since the last update has passed.
   public final void startTimer() {
      // Cancelling first hides the overlay and stops any earlier timer, so a restart never leaves
      // two timers running.
      cancelTimer();
      long elapsed = System.currentTimeMillis() - FlightFilterManager.getInstance().lastSearchTime;
      // With a duration of 60000 ms and 45000 ms since the search, the timer runs for 15000 ms. At
      // 60000 ms or more elapsed, the overlay shows immediately.
      long remaining = DefaultCurrency.duration - elapsed;
      if (remaining > 0L) {
         timer = new RevealTimer(this, remaining).start();
         return;
      }
      getOverlayView().setVisibility(View.VISIBLE);
   }

   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      // The binding is stored before its root is used, so subclasses can rely on it right after
      // super.onCreate.
      setContentView((binding = createBinding()).getRoot());
   }

   @Override
   public void onDestroy() {
      cancelTimer();
      super.onDestroy();
   }

   @Override
   public final void onResume() {
      super.onResume();
      // The overlay's click listener is attached again on every resume.
      getOverlayView().setOnClickListener(new ClickActionListener(this, 6));
   }
}
