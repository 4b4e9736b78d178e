package analytics.events;

import android.os.Bundle;

/** Interface definition for receiving analytics events. */
public interface AnalyticsListener {

  /**
   * Receives a named event.
   *
   * @param params The parameters Bundle associated with this event.
   * @param name The name of the event.
   */
  void onEvent(Bundle params, String name);
}
