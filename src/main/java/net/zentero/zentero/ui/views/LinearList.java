/*
 * A vertical LinearLayout that lays out every adapter item at once, each wrapped in its own
 * container with an optional divider under it. A DataSetObserver registered on the adapter keeps
 * the rows in step. Item clicks come from a touch listener on each container working with this
 * view's onTouchEvent. touchDownX/Y record where a single-pointer press started, and an up event
 * fires onItemClickListener with the stored pressedView and pressedPosition. listView is handed to
 * that listener as its AdapterView argument.
 */
package net.zentero.zentero.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import app.ui.controls.ListAdapterView;
import app.ui.controls.ListDataObserver;
import app.ui.controls.ListTouchListener;

@SuppressLint("ClickableViewAccessibility")
public class LinearList extends LinearLayout {
    public static final int DEFAULT_MODE = 0;

    public ListAdapter adapter;
    public AdapterView.OnItemClickListener onItemClickListener;

    public final ListAdapterView listView;

    /**
     * -1 means unset for both divider fields. A divider is drawn only when one of them is set, and
     * the colour wins when both are.
     */
    public int dividerColor = -1;
    public int dividerResource = -1;
    public boolean dividerAfterLast = false;
    public int dividerHeightPx = 1;

    public float touchDownX = 0, touchDownY = 0;
    public View pressedView;
    public int pressedPosition;

    private ListDataObserver dataObserver;

    /**
     * Re-creates every row from scratch. removeAllViews runs first, so getChildAt(i) returns null
     * here and the adapter gets no view to reuse. Touch listeners are added only if
     * onItemClickListener is already set at rebuild time.
     */
    public final void rebuildItems() {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout container = new LinearLayout(getContext());
            container.setOrientation(VERTICAL);
            container.addView(adapter.getView(i, getChildAt(i), this), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // The last item gets a divider only when dividerAfterLast is set
            if (i < adapter.getCount() - (dividerAfterLast ? 0 : 1)) {
                if (dividerColor != -1) {
                    View divider = new View(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeightPx);
                    divider.setBackgroundColor(dividerColor);
                    container.addView(divider, params);
                } else if (dividerResource != -1) {
                    View divider = new View(getContext());
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, dividerHeightPx);
                    divider.setBackground(getResources().getDrawable(dividerResource));
                    container.addView(divider, params);
                }
            }

            if (onItemClickListener != null)
                container.setOnTouchListener(new ListTouchListener(this, i));
            addView(container);
        }
    }

    public LinearList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        listView = new ListAdapterView(this, getContext());
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Only single-pointer events are looked at. Each branch clears the press state after it runs,
     * so one press gives at most one click. The event is still passed to the superclass.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        if (ev.getPointerCount() == 1) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pressedView != null) {
                onItemClickListener.onItemClick(listView, pressedView, pressedPosition, pressedView.getId());
                touchDownX = 0;
                touchDownY = 0;
                pressedView = null;
                pressedPosition = 0;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pressedView != null && (touchDownX - 10 > ev.getX() || touchDownX + 10 < ev.getX() || touchDownY - 10 > ev.getY() || touchDownY + 10 < ev.getY())) {
                // Moving too far from the touch-down point cancels the pending click
                touchDownX = 0;
                touchDownY = 0;
                pressedView = null;
                pressedPosition = 0;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * The old adapter's observer is removed before the swap, so its changes no longer rebuild this
     * list. A new observer is created for each new adapter.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != adapter) {
            if (this.adapter != null && dataObserver != null)
                this.adapter.unregisterDataSetObserver(dataObserver);
            this.adapter = adapter;
            rebuildItems();
            dataObserver = new ListDataObserver(this);
            this.adapter.registerDataSetObserver(dataObserver);
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public void setDividerHeightPx(int dividerHeightPx) {
        this.dividerHeightPx = dividerHeightPx;
    }

    public void setDividerResource(int dividerResource) {
        this.dividerResource = dividerResource;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
