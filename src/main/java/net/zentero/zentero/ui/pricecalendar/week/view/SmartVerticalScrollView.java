package net.zentero.zentero.ui.pricecalendar.week.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import net.zentero.zentero.R;

/**
 * Drag-direction rules are measured from the ACTION_DOWN position saved here.
 */
public class SmartVerticalScrollView extends ScrollView {
	public float downY;

	public SmartVerticalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Does not intercept a drag that goes past the edge this view is already scrolled to:
	 upwards at the bottom of the main calendar view, downwards at the top.
	 @param ev The motion event.
	 @return True to steal the gesture from the children, false to leave it to them.
	 */
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				View mainView = findViewById(R.id.week_calendar_main);
				// Zero when the visible bottom lines up with the main view's bottom. For example,
				// top 0, bottom 1000, scrollY 600 and height 400 give 1000 - (600 + 400 + 0) = 0.
				final int delta = mainView.getBottom() - (getScrollY() + getHeight() + mainView.getTop());
				if (delta == 0) {
					// A zero or negative difference is an upward drag, or no movement at all.
					if (ev.getY() - downY <= 0) {
						return false;
					}
				} else if (getScrollY()==0 && ev.getY() - downY>0)
					return false;
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
