/*
 * Builds the Day list for one month grid once, in its constructor, and draws each entry as a new
 * CalendarGridCellView. The list holds the previous month's tail to fill the first row, every day
 * of the shown month with current-month, go, go-back and today flags, then next-month days to
 * finish the last row. getView draws the stored go and go-back dates. While the activity has a
 * today or tomorrow highlight on, it shows that day as the new choice instead. Showing another
 * month needs a new adapter.
 */
package net.zentero.zentero.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.zentero.zentero.utils.Helper;

public class GridCellAdapter extends BaseAdapter {

	/**
	 * Subtracted from Calendar.DAY_OF_WEEK, where Sunday is 1, to get a zero-based column in a
	 * Sunday-first week.
	 */
	private static final int DAY_OFFSET = 1;

	/**
	 * Non-leap month lengths, indexed by zero-based month; printMonth adds the leap day to
	 * February.
	 */
	private static final int[] mDaysOfMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };
	private final Context mContext;
	private final List<Day> mDaysList;

	private int mDaysInMonth;
	private Day mToday; // today day
	private Day mShowDate; // show calendar on this date
	private Day mTomorrow;
	private Day mGoDate;
	private Day mGoBackDate;
	private boolean isHighlightToday;
	private boolean isHighlightTomorrow;
	private boolean isGo;
	private boolean isShowGoBack;

	public GridCellAdapter(Context context, Day today, Day tomorrow, Day showDate, Day goDate,
                           Day goBackDate, boolean isGo, boolean isShowGoBack) {
		super();
		this.mContext = context;
		this.mToday = today;
		this.mTomorrow = tomorrow;
		this.mShowDate = showDate;
		this.mGoDate = goDate;
		this.mGoBackDate = goBackDate;
		this.isGo = isGo;
		this.isShowGoBack = isShowGoBack;

		mDaysList = new ArrayList<Day>();

		printMonth();
	}

	/**
	 * i is a zero-based month, 0–11.
	 */
	private int getNumberOfDaysOfMonth(int i) {
		return mDaysOfMonth[i];
	}

	@Override
	public Day getItem(int position) {
		return mDaysList.get(position);
	}

	@Override
	public int getCount() {
		return mDaysList.size();
	}

	private void printMonth() {
		// Number of days in the chosen month
		mDaysInMonth = getNumberOfDaysOfMonth(mShowDate.getMonth() - 1);
		// get a calendar for the current month
		GregorianCalendar cal = new GregorianCalendar(mShowDate.getYear(),
                mShowDate.getMonth() - 1, 1); // set First day of the chosen month

		// Last day of the previous month and first day of the next, used to label the filler
		// cells.
		Day maxPrevMonthDay = null, minNextMonthDay = null;
		int x = 1;
		// December and January are handled apart because the next or previous month falls in
		// another year.
		if ((mShowDate.getMonth() - 1) == Calendar.DECEMBER) {
			maxPrevMonthDay = new Day(getNumberOfDaysOfMonth(Calendar.NOVEMBER),
					Calendar.NOVEMBER + 1, mShowDate.getYear());
			minNextMonthDay = new Day(x, Calendar.JANUARY + 1,
                    mShowDate.getYear() + 1);
		} else if ((mShowDate.getMonth() - 1) == Calendar.JANUARY) {
			maxPrevMonthDay = new Day(getNumberOfDaysOfMonth(Calendar.DECEMBER)
					, Calendar.DECEMBER + 1, mShowDate.getYear() - 1);
			minNextMonthDay = new Day(x, Calendar.FEBRUARY + 1,
                    mShowDate.getYear());
		} else {
			// Adds the leap day when the previous month is February: showing March of a leap year
			// gives Day(29, 2, year).
			maxPrevMonthDay = new Day(getNumberOfDaysOfMonth(mShowDate.getMonth() - 2)
					+ (cal.isLeapYear(mShowDate.getYear()) && (mShowDate.getMonth() - 2) == Calendar.FEBRUARY ? 1 : 0),
                    mShowDate.getMonth() - 1, mShowDate.getYear());
			minNextMonthDay = new Day(x, mShowDate.getMonth() + 1,
                    mShowDate.getYear());
			if (cal.isLeapYear(mShowDate.getYear()) && (mShowDate.getMonth() - 1) == Calendar.FEBRUARY)
                ++mDaysInMonth;
		}

		// Enable displaying previous month's tail days
		// English locales start the week on Sunday, others on Monday
		int firstDateDay = cal.get(Calendar.DAY_OF_WEEK) -
				(Helper.Locale.isEnglishLocale() ? DAY_OFFSET : (DAY_OFFSET + 1));
		// Sunday goes to the last column when the week starts on Monday
		if (firstDateDay == -1)
			firstDateDay = 6;

		// firstDateDay is the number of leading filler cells. If a month starts on a Wednesday
		// (DAY_OF_WEEK 4), that gives 3 for Sunday-first and 2 for Monday-first; a Sunday start in
		// Monday-first gives -1, which becomes 6. The fillers count up to the previous month's
		// last day, so 3 fillers after a 30-day month are 28, 29 and 30.
		for (int i = 0; i < firstDateDay; i++) {
			// Add date to mDaysList
			mDaysList.add(new Day(maxPrevMonthDay.getDay()
					- firstDateDay + 1 + i, maxPrevMonthDay.getMonth(), maxPrevMonthDay.getYear()));
		}

		// If mShowDate compares not below mToday, every day of the shown month is flagged current
		// month, which setDay draws black and setDate allows to be selected.
		boolean isFuture = false;
		if (mShowDate.equalsDate(mToday) > -1)
			isFuture = true;
		for (x = 1; x <= mDaysInMonth; x++) {

			// Add date to mDaysList
			Day day = new Day(x, mShowDate.getMonth(),
					mShowDate.getYear());
			if (isFuture)
				day.setCurrentMonth(true);
			// In today's own month, days before today are unflagged so they draw grey; today and
			// later are flagged.
			if (mToday.getMonth() - 1 == (mShowDate.getMonth() - 1)
					&& mToday.getYear() == mShowDate.getYear()) {
				if (day.equalsDate(mToday) == -1)
					day.setCurrentMonth(false);
				else
					day.setCurrentMonth(true);
			}
			if (mGoDate != null && mGoDate.equalsDate(day) == 0) {
				day.setGoDate(true);
			}
			// The go-back flag is set only when isShowGoBack allows it to be shown.
			if (mGoBackDate != null && isShowGoBack && mGoBackDate.equalsDate(day) == 0) {
				day.setGoBackDate(true);
			}
			if (x == mToday.getDay()
					&& (mShowDate.getMonth() - 1) == mToday.getMonth() - 1
					&& mShowDate.getYear() == mToday.getYear()) {
				day.setToday(true);
			}
			mDaysList.add(day);
		}

		// Enable displaying next month's head days
		int x2 = 1;
		// The bound re-reads the size each pass, so the loop stops once the size reaches a
		// multiple of 7. For 30 cells (30 % 7 = 2) it adds five, giving 35; when the size is
		// already a multiple of 7 it adds none.
		for (int i = 0; i < mDaysList.size() % 7; i++) {
			mDaysList.add(new Day(x2, minNextMonthDay.getMonth(),
					minNextMonthDay.getYear()));
			x2++;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused, so each cell starts with default colours and no stale
		// background.
		convertView = new CalendarGridCellView(mContext);
        CalendarGridCellView gridcell = (CalendarGridCellView) convertView;
		Day cellDay = mDaysList.get(position);
		gridcell.setDay(cellDay);

		// The preview works on a clone so the flags it sets never touch mToday or mTomorrow.
		if (isHighlightToday && cellDay.equalsDate(mToday) == 0) {
			Day todayDate = mToday.clone();
        	if (isGo)
        		setupGoCustomDateToCell(cellDay, todayDate, gridcell);
        	else
        		setupGoBackCustomDateToCell(cellDay, todayDate, gridcell);
        } else if (isHighlightTomorrow && cellDay.equalsDate(mTomorrow) == 0) {
        	Day tomorrowDate = mTomorrow.clone();
        	if (isGo)
        		setupGoCustomDateToCell(cellDay, tomorrowDate, gridcell);
        	else
        		setupGoBackCustomDateToCell(cellDay, tomorrowDate, gridcell);
		} else if (!isHighlightToday && !isHighlightTomorrow
				|| (isHighlightToday && cellDay.getMonth() != mToday.getMonth())
				|| (isHighlightTomorrow && cellDay.getMonth() != mTomorrow.getMonth())) {

			// This branch covers no highlight, or a highlight whose day is in another month than
			// this cell, and draws the stored go and go-back dates as they are.
			setupGoBackDateToCell(cellDay, gridcell);
			setupGoDateToCell(cellDay, gridcell);
        } else if (isHighlightToday || isHighlightTomorrow) {
        	// In the highlighted day's month, only the date the preview does not replace is drawn:
        	// go-back in go mode, go in go-back mode.
        	if (isGo)
        		checkAndSetupGoBackDateToCell(cellDay, gridcell);
        	else
        		checkAndSetupGoDateToCell(cellDay, gridcell);
        }
		return convertView;
	}
	
	private void setupGoDateToCell(Day cellDay, CalendarGridCellView gridcell) {
		if (mGoDate != null && cellDay.equalsDate(mGoDate) == 0) {
			gridcell.setDate(cellDay);
		}
	}

	private void setupGoBackDateToCell(Day cellDay, CalendarGridCellView gridcell) {
		if (mGoBackDate != null && isShowGoBack && cellDay.equalsDate(mGoBackDate) == 0) {
			gridcell.setDate(cellDay);
		}
	}

	/**
	 * The clone drops the go-back flag, so a cell that was both draws only the go style.
	 */
	private void checkAndSetupGoDateToCell(Day cellDay, CalendarGridCellView gridcell) {
		if (cellDay.isGoBackDate()) {
			cellDay = cellDay.clone();
			cellDay.setGoBackDate(false);
			setupGoDateToCell(cellDay, gridcell);
		} else
			setupGoDateToCell(cellDay, gridcell);
	}

	/**
	 * The clone drops the go flag, so a cell that was both draws only the go-back style.
	 */
	private void checkAndSetupGoBackDateToCell(Day cellDay, CalendarGridCellView gridcell) {
		if (cellDay.isGoDate()) {
			cellDay = cellDay.clone();
			cellDay.setGoDate(false);
			setupGoBackDateToCell(cellDay, gridcell);
		} else
			setupGoBackDateToCell(cellDay, gridcell);
	}

	/**
	 * The preview marks the day as the go date, adds go-back when this cell already is one and
	 * isShowGoBack is set, and forces the current-month flag so setDate does not skip it.
	 */
	private void setupGoCustomDateToCell(Day cellDay, Day customDay,
			CalendarGridCellView gridcell) {
		if (cellDay.isGoBackDate() && isShowGoBack)
			customDay.setGoBackDate(true);
		customDay.setGoDate(true);
		customDay.setCurrentMonth(true);
		gridcell.setDate(customDay);
	}

	private void setupGoBackCustomDateToCell(Day cellDay, Day customDay,
			CalendarGridCellView gridcell) {
		if (cellDay.isGoDate())
			customDay.setGoDate(true);
		customDay.setGoBackDate(true);
		customDay.setCurrentMonth(true);
		gridcell.setDate(customDay);
	}

	/**
	 * Set while a button is pressed or focused; the caller must call notifyDataSetChanged to
	 * redraw.
	 */
	public void enableHighlightToday() {
		isHighlightToday = true;
	}

	public void disableHighlightToday() {
		isHighlightToday = false;
	}

	public void enableHighlightTomorrow() {
		isHighlightTomorrow = true;
	}

	public void disableHighlightTomorrow() {
		isHighlightTomorrow = false;
	}
}
