/*
 * Draws one calendar day as a tile. Its background drawable and text colour are chosen from the
 * day's state, and its text comes from day.toString().
 */
package net.zentero.zentero.ui.calendar.day;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import calendarday.CalendarDay;

import net.zentero.zentero.R;

/**
 * A single calendar cell. Background and text colour follow day.state; showDay() draws them again
 * once day has changed.
 */
@SuppressLint( "ViewConstructor" )
public class DayView extends RelativeLayout {
	@BindView( R.id.root_cell ) RelativeLayout root;
	@BindView( R.id.tile_bg ) RelativeLayout background;
	@BindView( R.id.txt_day ) TextView gridCell;

	protected CalendarDay day;

	@SuppressLint( "ClickableViewAccessibility" )
	public DayView( Context context, CalendarDay day ) {
		super( context );
		this.day = day;
		inflate( context, R.layout.listitem_calendar_day, this );
		ButterKnife.bind( this );
		showDay();
	}

	protected void showDay() {
		background.setBackgroundResource( getBackgroundRes() );
		gridCell.setTextColor( getTextColor() );
		gridCell.setText( day.toString() );
	}

	@DrawableRes
	private int getBackgroundRes() {
		// BETWEEN gets its own tile here but the default text colour below. Any state not listed
		// uses tile_cell.
		switch ( day.state ) {
			case INACTIVE:
				return R.drawable.tile_inactive;
			case PAST:
				return R.drawable.tile_past;
			case SELECTED:
				return R.drawable.tile_active;
			case TODAY:
				return R.drawable.tile_today;
			case BETWEEN:
				return R.drawable.tile_active_between;
			default:
				return R.drawable.tile_cell;
		}
	}

	@ColorInt
	private int getTextColor() {
		// INACTIVE and PAST share one colour and SELECTED and TODAY share another. BETWEEN and
		// every other state take the default.
		switch ( day.state ) {
			case INACTIVE:
			case PAST:
				return 0xFFCCCCCC;
			case SELECTED:
			case TODAY:
				return 0xFFFFFFFF;
			default:
				return 0xFF000000;
		}
	}

	@Override
	public void setPadding( int left, int top, int right, int bottom ) {
		if ( root != null ) {
			root.setPadding( left, top, right, bottom );
		}
	}
}
