/*
 * Subclass of WindowManager.BadTokenException that only passes a message to its parent.
 */
package dialog;

import android.view.WindowManager;

public final class DialogTokenException extends WindowManager.BadTokenException {
   public DialogTokenException(String message) {
      super(message);
   }
}
