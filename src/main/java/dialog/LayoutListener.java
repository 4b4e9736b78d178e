/*
 * Runs one-shot work after a global layout, chosen by mode: mode 0 treats the target as a dialog
 * holder and, in single-choice mode with a selected index, posts a scroll to that row; any other
 * mode treats it as a LayoutAwareView and calls update(1, 0, 0). Both branches unregister the
 * listener first, so the work runs once per registration.
 */
package dialog;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import widget.LayoutAwareView;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final KeyEvent.Callback target;
   public final int mode;

   public LayoutListener(KeyEvent.Callback target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void onGlobalLayout() {
      switch(mode) {
         case 0:
            AlertDialogHolder holder = (AlertDialogHolder)target;
            holder.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            ChoiceMode choiceMode = holder.choiceMode;
            if (choiceMode == ChoiceMode.SINGLE || choiceMode == ChoiceMode.MULTI) {
               // прокрутка к выбранному элементу одиночного выбора
               if (choiceMode == ChoiceMode.SINGLE) {
                  int selectedIndex = holder.builder.selectedIndex;
                  // A negative index means nothing is selected, so no scroll is posted.
                  if (selectedIndex >= 0) {
                     holder.listView.post(new ScrollToPositionRunnable(this, selectedIndex));
                  }
               }
            }
            break;
         default:
            LayoutAwareView view = (LayoutAwareView)target;
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            view.update(1, 0, 0);
      }
   }
}
