/*
 * Month-grid date picker that returns either a go date or a go-back date to its caller. It reads
 * the current dates and the mode from the intent and builds a GridCellAdapter for the month held
 * in mShowDate. Touching the header moves to the previous or next month and rebuilds the adapter.
 * A grid tap, or the today or tomorrow button, checks the day against today or the go date, and
 * pushIntent then sets RESULT_FIRST_USER with the chosen dates and finishes. While pressed or
 * focused, the two buttons switch on highlight flags in the adapter so the grid previews that day.
 */
package net.zentero.zentero.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Locale;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.activities.BaseActivity;

public class CalendarActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Saved in onSaveInstanceState so the month being viewed survives recreation.
     */
    private static final String BUNDLE_SHOW_DATE = "show_date";

    public static final String EXTRA_GO_DATE = "extra_go_date";
    public static final String EXTRA_GO_BACK_DATE = "extra_go_back_date";
    public static final String EXTRA_IS_GO = "extra_is_go";
    public static final String EXTRA_SHOW_GO_BACK = "extra_show_go_back";

    private GridCellAdapter mAdapter;
    private Calendar mCalendar;
    private ExpandableHeightGridView mCalendarHeader;
    private ExpandableHeightGridView mCalendarView;
    private TextView mCurrentMonth;
    private ImageView mPrevMonth;
    private ImageView mNextMonth;
    private Button mBtnToday;
    private Button mBtnTomorrow;
    private Day mShowDate;
    private Day mToday;
    private Day mTomorrow;
    private Day mGoDate;
    private Day mGoBackDate; // may be null
    /**
     * True when choosing the go date, false when choosing the go-back date; both flags default to
     * true when the extra is absent.
     */
    protected boolean isGo;
    protected boolean isShowGoBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_view_activity);

        mCalendar = Calendar.getInstance(Locale.getDefault());
        // Calendar.MONTH is zero-based while Day holds 1–12, hence the +1 here and the -1 wherever
        // a Day is turned back into a Calendar.
        mToday = new Day(mCalendar.get(Calendar.DAY_OF_MONTH), mCalendar.get(Calendar.MONTH) + 1,
                mCalendar.get(Calendar.YEAR));

        Calendar tomorrowCal = Calendar.getInstance(Locale.getDefault());
        tomorrowCal.set(mToday.getYear(), mToday.getMonth() - 1, mToday.getDay());
        // add carries over into month and year, so the 31st of December plus one day gives Day(1,
        // 1, next year).
        tomorrowCal.add(Calendar.DAY_OF_MONTH, 1);
        mTomorrow = new Day(tomorrowCal.get(Calendar.DAY_OF_MONTH), tomorrowCal.get(Calendar.MONTH) + 1,
                tomorrowCal.get(Calendar.YEAR));

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_GO_DATE))
        	mGoDate = intent.getParcelableExtra(EXTRA_GO_DATE);
        if (intent.hasExtra(EXTRA_GO_BACK_DATE))
        	mGoBackDate = intent.getParcelableExtra(EXTRA_GO_BACK_DATE);
        isGo = intent.getBooleanExtra(EXTRA_IS_GO, true);
        isShowGoBack = intent.getBooleanExtra(EXTRA_SHOW_GO_BACK, true);

        // A fresh start copies the date being edited, because month navigation changes mShowDate
        // in place and must leave mGoDate and mGoBackDate alone; that copy needs the matching
        // extra to be present.
        if (savedInstanceState == null)
        	mShowDate = isGo ? mGoDate.clone() : mGoBackDate.clone();
        else
        	mShowDate = savedInstanceState.getParcelable(BUNDLE_SHOW_DATE);

        setTitle(isGo ? R.string.title_date_go : R.string.title_date_go_back);

        // Any ACTION_DOWN inside the header counts: the left half goes back a month only while the
        // arrow is enabled, and the right half always goes forward. mPrevMonth is assigned below,
        // but it is read only when a touch arrives.
        findViewById(R.id.calendar_header_layout).setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				if (event.getAction() == MotionEvent.ACTION_DOWN
						&& event.getX() > 0
						&& event.getX() < v.getWidth()
						&& event.getY() > 0
						&& event.getY() < v.getHeight()) {
					result = true;
					if (event.getX() < v.getWidth() / 2) {
						if (mPrevMonth.isEnabled())
							showPrevMonth();
					} else
						showNextMonth();
				}
				return result;
			}
		});
        mPrevMonth = (ImageView) this.findViewById(R.id.prevMonth);
        mCurrentMonth = (TextView) this.findViewById(R.id.currentMonth);
        // Needs mShowDate, which is set above.
        mCurrentMonth.setText(getDateToShow());
        mNextMonth = (ImageView) this.findViewById(R.id.nextMonth);

        mBtnToday = (Button)findViewById(R.id.btn_today);
        mBtnTomorrow = (Button)findViewById(R.id.btn_tomorrow);
        mBtnToday.setOnFocusChangeListener(onFocus);
        mBtnTomorrow.setOnFocusChangeListener(onFocus);
        mBtnToday.setOnTouchListener(onTouch);
        mBtnTomorrow.setOnTouchListener(onTouch);

        mCalendarView = (ExpandableHeightGridView) this.findViewById(R.id.calendar);

        // The adapter gets the same Day objects, not copies, so changes to mShowDate here are seen
        // by it.
        mAdapter = new GridCellAdapter(this, mToday, mTomorrow, mShowDate, mGoDate, mGoBackDate, isGo, isShowGoBack);
        mCalendarView.setAdapter(mAdapter);
        mCalendarView.setExpanded(true);
        mCalendarView.setOnItemClickListener(this);
        mAdapter.notifyDataSetChanged();

        mCalendarHeader = (ExpandableHeightGridView) this.findViewById(R.id.calendarHeader);
        mCalendarHeader.setAdapter(new WeekdayAdapter(this,
                R.layout.listitem_weekday, R.id.textView));
        mCalendarHeader.setExpanded(true);

        // Greys out the back arrow when the current month is shown, so the user cannot page to
        // months before today.
        isNeedToDisablePrevMonth();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelable(BUNDLE_SHOW_DATE, mShowDate);
    }

    /**
     * Only disables; the arrow is enabled again by isNeedToEnablePrevMonth when moving forward.
     */
    private void isNeedToDisablePrevMonth() {
    	if (mShowDate.getYear() == mToday.getYear() && mShowDate.getMonth() == mToday.getMonth()) {
			mPrevMonth.setImageResource(R.drawable.calendar_grey_arrow_selector);
			mPrevMonth.setEnabled(false);
		}
	}

	private void isNeedToEnablePrevMonth() {
		if (!mPrevMonth.isEnabled()) {
			mPrevMonth.setImageResource(R.drawable.calendar_left_arrow_selector);
			mPrevMonth.setEnabled(true);
		}
	}

	/**
	 * Produces the month name, a space, then the year.
	 */
	private String getDateToShow() {
		return new StringBuilder(mShowDate.getMonthAsSimpleString(this))
				.append(" ").append(mShowDate.getYear()).toString();
	}

	/**
	 * A new adapter is needed because GridCellAdapter builds its day list only in its constructor.
	 * The new adapter starts with both highlight flags off.
	 */
	private void setGridCellAdapterToDate() {
		mAdapter = new GridCellAdapter(this, mToday, mTomorrow, mShowDate, mGoDate, mGoBackDate, isGo, isShowGoBack);
        // Keeps mCalendar's day of month and moves only its month and year to the shown month.
        mCalendar.set(mShowDate.getYear(), mShowDate.getMonth() - 1, mCalendar.get(Calendar.DAY_OF_MONTH));
        mCurrentMonth.setText(getDateToShow());
        mAdapter.notifyDataSetChanged();
        mCalendarView.setAdapter(mAdapter);
    }

    /**
     * Shared by the today and tomorrow buttons: DOWN turns the highlight on, CANCEL or OUTSIDE
     * turns it off, and UP selects the day only when released inside the button, otherwise it
     * clears the highlight. Returning true for DOWN keeps the rest of the gesture coming to this
     * listener.
     */
    private View.OnTouchListener onTouch = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean result = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				result = true;
				processMotionEvents(v.getId(), true);
			} else if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				result = true;
				processMotionEvents(v.getId(), false);
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				result = true;
				if (event.getX() > 0
						&& event.getX() < v.getWidth()
						&& event.getY() > 0
						&& event.getY() < v.getHeight()) {
					processClick(v.getId());
				} else {
					processMotionEvents(v.getId(), false);
				}
			}
			return result;
		}
	};
	/**
	 * Focus from keys or a d-pad previews the day the same way a press does.
	 */
	private View.OnFocusChangeListener onFocus = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			processMotionEvents(v.getId(), hasFocus);
		}
	};

	/**
	 * Maps a button id to the matching adapter flag and redraws the grid; any other id does
	 * nothing.
	 */
	private void processMotionEvents(int id, boolean isDown) {
		if (id == R.id.btn_today) {
			if (isDown) {
				mAdapter.enableHighlightToday();
			} else {
				mAdapter.disableHighlightToday();
			}
			mAdapter.notifyDataSetChanged();
		} else if (id == R.id.btn_tomorrow) {
			if (isDown) {
				mAdapter.enableHighlightTomorrow();
			} else {
				mAdapter.disableHighlightTomorrow();
			}
			mAdapter.notifyDataSetChanged();
		}
	}

    /**
     * In go mode today or tomorrow is always taken. In go-back mode a day whose equalsDate against
     * the go date is negative shows a warning, clears the highlight and leaves the screen open.
     */
    private void processClick(int id) {
		if (id == R.id.btn_today) {
			if (isGo) {
				mGoDate = mToday.clone();
			} else {
				if (mToday.equalsDate(mGoDate) < 0) {
					Toast.makeText(this, R.string.txt_warning_today, Toast.LENGTH_SHORT).show();
					processMotionEvents(id, false);
					return;
				}
				mGoBackDate = mToday.clone();
			}
			pushIntent();
		} else if (id == R.id.btn_tomorrow) {
			if (isGo) {
				mGoDate = mTomorrow.clone();
				// Choosing tomorrow as the go date moves a go-back date that compares lower up to
				// the same day.
				if (mGoBackDate != null && mGoDate.equalsDate(mGoBackDate) > 0) {
					mGoBackDate = mGoDate.clone();
				}
			} else {
				if (mTomorrow.equalsDate(mGoDate) < 0) {
					Toast.makeText(this, R.string.txt_warning_tomorrow, Toast.LENGTH_SHORT).show();
					processMotionEvents(id, false);
					return;
				}
				mGoBackDate = mTomorrow.clone();
			}
			pushIntent();
		}
	}

    /**
     * Month 1 wraps to 12 of the previous year; the disable check runs after the change, so
     * arriving back at today's month greys the arrow.
     */
    private void showPrevMonth() {
        if (mShowDate.getMonth() <= 1) {
        	mShowDate.setMonth(12);
        	mShowDate.setYear(mShowDate.getYear() - 1);
        } else {
        	mShowDate.setMonth(mShowDate.getMonth() - 1);
        }

        isNeedToDisablePrevMonth();
        setGridCellAdapterToDate();
    }

    /**
     * For months 1–12, > 11 matches only December, which wraps to January of the next year.
     */
    private void showNextMonth() {
        if (mShowDate.getMonth() > 11) {
        	mShowDate.setMonth(1);
        	mShowDate.setYear(mShowDate.getYear() + 1);
        } else {
        	mShowDate.setMonth(mShowDate.getMonth() + 1);
        }

        isNeedToEnablePrevMonth();
        setGridCellAdapterToDate();
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        Day selectedDay = mAdapter.getItem(position);
        // Filler cells from the neighbouring months are ignored because their month differs from
        // the one shown. The tapped Day is stored directly, not cloned.
        if (selectedDay.getMonth() == mShowDate.getMonth()) {
        	if (isGo) {
        		if (selectedDay.equalsDate(mToday) < 0)
        			return;
        		mGoDate = selectedDay;
        		// Keeps the go-back date from falling below the go date by copying the new go date
        		// over it when the comparison is positive.
        		if (mGoDate.equalsDate(mGoBackDate) > 0) {
        			mGoBackDate = mGoDate.clone();
        		}
        	} else {
        		if (selectedDay.equalsDate(mGoDate) < 0)
        			return;
        		mGoBackDate = selectedDay;
        	}
        	pushIntent();
        }
    }

    /**
     * Go mode returns the go date plus the go-back date when it is set; go-back mode returns only
     * the go-back date. Callers must test for RESULT_FIRST_USER.
     */
    private void pushIntent() {
    	Intent intent = new Intent();
    	if (isGo) {
    		intent.putExtra(EXTRA_GO_DATE, mGoDate);
    		if (mGoBackDate != null)
    			intent.putExtra(EXTRA_GO_BACK_DATE, mGoBackDate);
    	} else {
    		intent.putExtra(EXTRA_GO_BACK_DATE, mGoBackDate);
    	}
    	setResult(RESULT_FIRST_USER, intent);
    	finish();
    }
}
