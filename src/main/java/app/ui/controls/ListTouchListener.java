/*
 * Records which item of a LinearList a single-finger press landed on, storing the view and the
 * index in the list on down. Other events change nothing.
 */
package app.ui.controls;

import android.view.MotionEvent;
import android.view.View;

import net.zentero.zentero.ui.views.LinearList;

public final class ListTouchListener implements View.OnTouchListener {
    public final int index;
    public final LinearList list;

    public ListTouchListener(LinearList list, int index) {
        this.list = list;
        this.index = index;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if(motionEvent.getPointerCount() == 1 && motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
            list.pressedView = view;
            list.pressedPosition = index;
        }

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
