package widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import app.ui.pager.PageSelectListener;

/**
 * Vertical pager, endless both ways, that keeps three pages as children in order: the page above,
 * the shown page and the page below. A vertical swipe moves one page and tells selectListener;
 * subclasses build the page of a position in createView.
 */
public abstract class VerticalPager extends ViewGroup {
    public int position;
    public PageSelectListener selectListener;
    public float downX;
    public float downY;
    public boolean dragging;
    public final int touchSlop;

    public VerticalPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public abstract View createView(int position);

    /**
     * Builds the three pages around the current position again.
     */
    public void populate() {
        removeAllViews();
        for (int i = -1; i <= 1; i++) {
            addView(createView(position + i));
        }
        scrollTo(0, 0);
    }

    /**
     * Moves count pages down (up when negative) and tells the select listener.
     */
    public void shiftPages(int count) {
        setSelectedPage(position + count);
        if (selectListener != null) {
            selectListener.onPagerSelected(position);
        }
    }

    /**
     * Shows the page at position without telling the select listener. A move of one page keeps two
     * of the three pages.
     */
    public void setSelectedPage(int position) {
        int count = position - this.position;
        this.position = position;
        if (count == 1) {
            removeViewAt(0);
            addView(createView(position + 1));
        } else if (count == -1) {
            removeViewAt(2);
            addView(createView(position - 1), 0);
        } else if (count != 0) {
            populate();
        }
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child 1 fills the view; children 0 and 2 lie just above and below it.
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).layout(0, (i - 1) * height, r - l, i * height);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Mostly vertical drags are taken from the children; horizontal ones stay theirs.
                float dy = Math.abs(ev.getY() - downY);
                if (dy > touchSlop && dy > Math.abs(ev.getX() - downX)) {
                    dragging = true;
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                scrollTo(0, (int) -dy);
                break;
            case MotionEvent.ACTION_UP:
                // A drag over a quarter of the height turns the page; a shorter one springs back.
                if (Math.abs(dy) > getHeight() / 4) {
                    shiftPages(dy < 0 ? 1 : -1);
                } else {
                    scrollTo(0, 0);
                }
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollTo(0, 0);
                dragging = false;
                break;
        }
        return true;
    }
}
