/*
 * Posted by LayoutListener after layout; focuses the dialog's list, then asks the builder's layout
 * manager to scroll to the stored position, which is the selected single-choice index.
 */
package dialog;

public final class ScrollToPositionRunnable implements Runnable {
   public final int position;
   public final LayoutListener listener;

   public ScrollToPositionRunnable(LayoutListener listener, int position) {
      this.listener = listener;
      this.position = position;
   }

   @Override
   public final void run() {
      AlertDialogHolder holder = (AlertDialogHolder)listener.target;
      holder.listView.requestFocus();
      holder.builder.layoutManager.scrollToPosition(position);
   }
}
