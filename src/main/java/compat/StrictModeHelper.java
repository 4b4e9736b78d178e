package compat;

import android.os.StrictMode;

import androidx.annotation.DoNotInline;

/** Helper class for calling StrictMode policy builder methods. */
public abstract class StrictModeHelper {

  /** @see StrictMode.VmPolicy.Builder#permitUnsafeIntentLaunch() */
  @DoNotInline
  public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
    // permitUnsafeIntentLaunch exists only from API 31, so callers must check the SDK level first.
    return builder.permitUnsafeIntentLaunch();
  }
}
