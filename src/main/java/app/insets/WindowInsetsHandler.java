package app.insets;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Pads a view by the system bars, since edge-to-edge windows draw behind them. Kind 19 is an
 * activity's content under its action bar, which already clears the status bar, so the top stays;
 * kind 20 is a whole screen's root and is padded on every side.
 */
public final class WindowInsetsHandler implements OnApplyWindowInsetsListener {
    public final int kind;

    public WindowInsetsHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets bars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(bars.left, kind == 20 ? bars.top : 0, bars.right, bars.bottom);
        return windowInsets;
    }
}
