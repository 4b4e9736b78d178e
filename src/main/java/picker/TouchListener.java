package picker;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of the picker's select button: while enabled it swallows touches, so the button
 * ignores them; disabled, touches reach the button as usual.
 */
public final class TouchListener implements View.OnTouchListener {
    public boolean enabled;

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return enabled;
    }
}
