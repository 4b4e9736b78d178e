/*
 * One calendar cell: a day-number TextView over a background layout, both taken from the inflated
 * calendar_day_gridcell layout. setDay draws the plain day, and setDate then lays the selection
 * background for go, go-back or both on top. The adapter makes a new cell for each position, so
 * nothing set here has to be undone.
 */
package net.zentero.zentero.calendar;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.zentero.zentero.R;

public class CalendarGridCellView extends RelativeLayout {

	private TextView mGridCell;
	private RelativeLayout mBackground;

	public CalendarGridCellView(Context context) {
		super(context);
		inflate(context, R.layout.calendar_day_gridcell, this);
		mBackground = (RelativeLayout)findViewById(R.id.tile_bg);
		mGridCell = (TextView) findViewById(R.id.txt_day);
	}

	/**
	 * Today's check comes after the grey one, so today's styling wins even on a day not flagged as
	 * current month.
	 */
	public void setDay(Day day) {
		// set the gridcell's day
		mGridCell.setText(String.valueOf(day.getDay()));
		// gray other months day
		if (!day.isCurrentMonth()) {
			mGridCell.setTextColor(Color.LTGRAY);
		}
		// color today
		if (day.isToday()) {
			mGridCell.setTextColor(Color.WHITE);
			mBackground.setBackgroundResource(R.drawable.calendar_date_today);
		} else if (day.isCurrentMonth()) {
			mGridCell.setTextColor(Color.BLACK);
		}
	}

	/**
	 * Days not flagged as current month get no selection. Both flags give the both background, go
	 * alone gives the go background, and any other case gives the return background.
	 */
	public void setDate(Day day) {
		if (!day.isCurrentMonth())
			return;

		int bgResId = R.drawable.calendar_date_active_return;
		if (day.isGoDate() && day.isGoBackDate())
			bgResId = R.drawable.calendar_date_active_both;
		else if (day.isGoDate())
			bgResId = R.drawable.calendar_date_active_go;

		mBackground.setBackgroundResource(bgResId);
		mGridCell.setTextColor(Color.WHITE);
	}

}
