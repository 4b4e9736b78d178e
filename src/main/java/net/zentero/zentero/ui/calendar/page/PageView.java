/*
 * Shows one month page of a date picker, offset by monthOffset months from the current month, and
 * writes picked dates into a shared CalendarSelection. A DayAdapter fills the day grid and a
 * WeekdayAdapter fills the header. Grid taps go through onItemClick. The today and tomorrow
 * buttons go through touch and focus listeners that highlight the matching adapter cell and, on a
 * release inside the button, apply the date in onDayClicked. In landscape the month arrows appear,
 * and taps on either half of the header trigger them.
 */
package net.zentero.zentero.ui.calendar.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import adapter.DayAdapter;
import adapter.WeekdayAdapter;
import util.DateCompare;

import java.util.Calendar;
import java.util.Date;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.calendar.CalendarGridView;
import net.zentero.zentero.ui.calendar.CalendarSelection;
import net.zentero.zentero.ui.calendar.day.CalendarDay;

@SuppressLint( "ViewConstructor" )
public class PageView extends FrameLayout implements AdapterView.OnItemClickListener {
	@BindView( R.id.btn_today ) Button btnToday;
	@BindView( R.id.btn_tomorrow ) Button btnTomorrow;
	@BindView( R.id.calendarHeader ) CalendarGridView calendarHeader;
	@BindView( R.id.calendar_header_layout_page ) View headerLayout;
	@BindView( R.id.calendar ) CalendarGridView calendarView;
	@BindView( R.id.currentMonth ) TextView currentMonth;
	@BindView( R.id.nextMonth ) ImageView btnNextMonth;
	@BindView( R.id.prevMonth ) ImageView btnPrevMonth;

	private final CalendarSelection calendar;
	private final View.OnClickListener prevClickListener;
	private final View.OnClickListener nextClickListener;
	private final OnQuickSelectListener quickSelectListener;
	private final OnDaySelectedListener daySelectListener;

	/**
	 * Months counted from the current month: 0 is this month and 1 is the next.
	 */
	private final int monthOffset;
	private DayAdapter adapter;

	public PageView( @NonNull Context context, CalendarSelection calendar, View.OnClickListener prevClickListener,
			View.OnClickListener nextClickListener, OnQuickSelectListener quickSelectListener, OnDaySelectedListener daySelectListener,
			int monthOffset ) {
		super( context );
		this.calendar = calendar;
		this.prevClickListener = prevClickListener;
		this.nextClickListener = nextClickListener;
		this.quickSelectListener = quickSelectListener;
		this.daySelectListener = daySelectListener;
		this.monthOffset = monthOffset;
		// The listener fields below are set by their initializers before this constructor body
		// runs, so they are already set when initViews attaches them.
		initViews();
	}

	@SuppressLint( "ClickableViewAccessibility" )
	private void initViews() {
		inflate( getContext(), R.layout.view_calendar_page, this );
		ButterKnife.bind( this );
		currentMonth.setText( getMonthAndYear() );
		btnToday.setOnFocusChangeListener( dayFocusListener );
		btnTomorrow.setOnFocusChangeListener( dayFocusListener );
		// These touch listeners consume the events, so the buttons' own click handling never runs;
		// onDayTouch decides when a pick happens.
		btnToday.setOnTouchListener( dayTouchListener );
		btnTomorrow.setOnTouchListener( dayTouchListener );
		adapter = new DayAdapter( getContext(), calendar, monthOffset );
		calendarView.setAdapter( adapter );
		calendarView.setExpanded( true );
		calendarView.setOnItemClickListener( this );
		adapter.notifyDataSetChanged();
		calendarHeader.setAdapter( new WeekdayAdapter( getContext() ) );
		calendarHeader.setExpanded( true );
		setArrowsVisibility( getResources().getConfiguration() );
	}

	@SuppressLint( "ClickableViewAccessibility" )
	private final View.OnTouchListener dayTouchListener = ( v, event ) -> onDayTouch( v, event );

	/**
	 * DOWN highlights the button's cell and CANCEL or OUTSIDE clears it. UP applies the pick only
	 * when it lands strictly inside the button: with width 200, an UP at x 0 or x 200 counts as
	 * outside and only clears the highlight. Other actions, such as MOVE, return false.
	 */
	private boolean onDayTouch( View view, MotionEvent event ) {
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
			updateSelection( view.getId(), true );
			return true;
		} else if ( event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
			updateSelection( view.getId(), false );
			return true;
		} else if ( event.getAction() == MotionEvent.ACTION_UP ) {
			if ( event.getX() <= 0 || event.getX() >= view.getWidth() || event.getY() <= 0 || event.getY() >= view.getHeight() ) {
				updateSelection( view.getId(), false );
				return true;
			}
			onDayClicked( view.getId() );
			return true;
		}
		return false;
	}

	private final View.OnFocusChangeListener dayFocusListener = ( v, hasFocus ) -> onDayFocusChanged( v, hasFocus );

	private void onDayFocusChanged( View view, boolean hasFocus ) {
		updateSelection( view.getId(), hasFocus );
	}

	/**
	 * In DEPARTURE mode the date is taken as is, and an earlier return date is moved onto it. In return mode, a date before departure is
	 * refused with a toast and the highlight is cleared. Cloning keeps today and tomorrow from
	 * sharing an instance with departure or returnDate.
	 */
	private void onDayClicked( int id ) {
		if ( id == R.id.btn_today ) {
			// Today in DEPARTURE mode replaces departure only and leaves returnDate unchanged,
			// unlike the tomorrow branch.
			if ( calendar.mode == CalendarSelection.SelectionMode.DEPARTURE ) {
				calendar.departure = (Date) calendar.today.clone();
				quickSelectListener.onTodaySelected( calendar );
			} else {
				// A refusal clears the highlight. On acceptance updateSelection is not called
				// here, so the highlight set on touch or focus stays.
				if ( calendar.today.before( calendar.departure ) ) {
					Toast.makeText( getContext(), R.string.txt_warning_today, Toast.LENGTH_SHORT ).show();
					updateSelection( id, false );
				} else {
					calendar.returnDate = (Date) calendar.today.clone();
					quickSelectListener.onTodaySelected( calendar );
				}
			}
		} else if ( id == R.id.btn_tomorrow ) {
			if ( calendar.mode == CalendarSelection.SelectionMode.DEPARTURE ) {
				calendar.departure = (Date) calendar.tomorrow.clone();
				// Moves returnDate forward when the new departure is on or after it. With
				// returnDate at today, picking tomorrow as departure moves returnDate to tomorrow
				// as well.
				if ( calendar.returnDate != null && DateCompare.isOnOrAfter( calendar.departure, calendar.returnDate ) ) {
					calendar.returnDate = (Date) calendar.departure.clone();
				}
				quickSelectListener.onTomorrowSelected( calendar );
			} else {
				if ( calendar.tomorrow.before( calendar.departure ) ) {
					Toast.makeText( getContext(), R.string.txt_warning_tomorrow, Toast.LENGTH_SHORT ).show();
					updateSelection( id, false );
				} else {
					calendar.returnDate = (Date) calendar.tomorrow.clone();
					quickSelectListener.onTomorrowSelected( calendar );
				}
			}
		}
	}

	/**
	 * Only the two quick-select ids change anything. The grid is redrawn so the adapter's today or
	 * tomorrow cell shows the new highlight.
	 */
	private void updateSelection( int id, boolean selected ) {
		if ( id == R.id.btn_today ) {
			adapter.setTodaySelected( selected );
			adapter.notifyDataSetChanged();
		} else if ( id == R.id.btn_tomorrow ) {
			adapter.setTomorrowSelected( selected );
			adapter.notifyDataSetChanged();
		}
	}

	private String getMonthAndYear() {
		// Calendar.add carries into the year, and MONTH is zero-based, so R.array.months needs
		// twelve names in calendar order. From month index 10, an offset of 3 gives index 1 of the
		// following year.
		Calendar calendar = Calendar.getInstance();
		calendar.add( Calendar.MONTH, monthOffset );
		int currentMonth = calendar.get( Calendar.MONTH );
		int currentYear = calendar.get( Calendar.YEAR );
		String[] months = getResources().getStringArray( R.array.months );
		return months[currentMonth] + " " + currentYear;
	}

	private void setArrowsVisibility( Configuration config ) {
		// Portrait hides the arrows and removes the header touch listener. The arrow click
		// listeners set in landscape stay attached.
		if ( config.orientation == Configuration.ORIENTATION_LANDSCAPE ) {
			btnPrevMonth.setOnClickListener( prevClickListener );
			btnNextMonth.setOnClickListener( nextClickListener );
			btnPrevMonth.setVisibility( VISIBLE );
			btnNextMonth.setVisibility( VISIBLE );
			headerLayout.setOnTouchListener( arrowTouchListener );
		} else {
			btnPrevMonth.setVisibility( GONE );
			btnNextMonth.setVisibility( GONE );
			headerLayout.setOnTouchListener( null );
		}
	}

	@Override
	protected void onConfigurationChanged( Configuration newConfig ) {
		super.onConfigurationChanged( newConfig );
		setArrowsVisibility( newConfig );
	}

	private final OnTouchListener arrowTouchListener = new OnTouchListener() {
		@SuppressLint( "ClickableViewAccessibility" )
		@Override
		public boolean onTouch( View v, MotionEvent event ) {
			// Only ACTION_DOWN strictly inside the header counts. Anything else returns false, so
			// the event is passed on.
			if ( event.getAction() != MotionEvent.ACTION_DOWN ) return false;
			if ( event.getX() <= 0 || event.getX() >= v.getWidth() || event.getY() <= 0 || event.getY() >= v.getHeight() ) {
				return false;
			}
			// Integer half width decides the side. For width 301 the split is 150, so a touch at x
			// 150 picks the next month.
			boolean isRightHalf = event.getX() >= v.getWidth() / 2;
			if ( isRightHalf ) {
				btnNextMonth.setPressed( true );
				// The arrow looks pressed for 100 ms and its click fires after 30 ms, so the click
				// runs while it still looks pressed. Handler() uses the looper of the thread that
				// delivers the touch.
				Handler handler = new Handler();
				handler.postDelayed( new NextPressReset(), 100 );
				handler.postDelayed( new NextClickRunnable(), 30 );
				return true;
			} else {
				// A disabled previous arrow still consumes the touch, but nothing is pressed or
				// clicked. The next arrow has no such check.
				if ( !btnPrevMonth.isEnabled() ) {
					return true;
				}
				btnPrevMonth.setPressed( true );
				Handler handler = new Handler();
				handler.postDelayed( new PrevPressReset(), 100 );
				handler.postDelayed( new PrevClickRunnable(), 30 );
				return true;
			}
		}

		class NextPressReset implements Runnable {
			@Override
			public void run() {
				btnNextMonth.setPressed( false );
			}
		}

		class NextClickRunnable implements Runnable {
			@Override
			public void run() {
				btnNextMonth.performClick();
			}
		}

		class PrevPressReset implements Runnable {
			@Override
			public void run() {
				btnPrevMonth.setPressed( false );
			}
		}

		class PrevClickRunnable implements Runnable {
			@Override
			public void run() {
				btnPrevMonth.performClick();
			}
		}
	};

	@Override
	public void onItemClick( AdapterView<?> adapterView, View view, int i, long l ) {
		CalendarDay day = adapter.getItem( i );
		// INACTIVE cells are ignored. DEPARTURE mode accepts today or later and return mode
		// accepts departure or later. Only an accepted day reaches daySelectListener.
		if ( day.state == CalendarDay.DayState.INACTIVE ) {
			return;
		}
		if ( calendar.mode == CalendarSelection.SelectionMode.DEPARTURE ) {
			if ( !DateCompare.isOnOrAfter( day.date, calendar.today ) ) {
				return;
			}
			// departure takes day.date itself rather than a clone as in onDayClicked, while a
			// moved returnDate gets its own copy.
			calendar.departure = day.date;
			if ( calendar.returnDate != null && DateCompare.isOnOrAfter( calendar.departure, calendar.returnDate ) ) {
				calendar.returnDate = (Date) calendar.departure.clone();
			}
		} else {
			if ( !DateCompare.isOnOrAfter( day.date, calendar.departure ) ) {
				return;
			}
			calendar.returnDate = day.date;
		}
		daySelectListener.onDaySelected( calendar );
	}

	/**
	 * Called once a today or tomorrow pick has been written into the shared selection. A refused
	 * pick calls neither method.
	 */
	public interface OnQuickSelectListener {
		void onTodaySelected( CalendarSelection calendar );

		void onTomorrowSelected( CalendarSelection calendar );
	}

	public interface OnDaySelectedListener {
		void onDaySelected( CalendarSelection calendar );
	}
}
