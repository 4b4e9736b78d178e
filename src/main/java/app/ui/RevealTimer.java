package app.ui;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Countdown that makes the owning activity's overlay visible when it finishes. It ticks every 1000
 * ms, but each tick does nothing.
 */
public final class RevealTimer extends CountDownTimer {
   public final CountdownActivity activity;

   public RevealTimer(CountdownActivity activity, long millis) {
      super(millis, 1000L);
      this.activity = activity;
   }

   @Override
   public final void onFinish() {
      activity.getOverlayView().setVisibility(View.VISIBLE);
   }

   @Override
   public final void onTick(long millisUntilFinished) {
   }
}
