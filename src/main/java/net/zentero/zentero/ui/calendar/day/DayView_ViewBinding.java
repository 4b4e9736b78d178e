/*
 * Fills DayView's root, background and gridCell fields from the inflated cell layout with
 * ButterKnife's findRequiredViewAsType. That call fails with the given field description when an
 * id is missing or the view has a different type.
 */
package net.zentero.zentero.ui.calendar.day;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import net.zentero.zentero.R;

public class DayView_ViewBinding implements Unbinder {
	@UiThread
	public DayView_ViewBinding( DayView target, View source ) {
		target.root = Utils.findRequiredViewAsType( source, R.id.root_cell, "field 'root'", RelativeLayout.class );
		target.background = Utils.findRequiredViewAsType( source, R.id.tile_bg, "field 'background'", RelativeLayout.class );
		target.gridCell = Utils.findRequiredViewAsType( source, R.id.txt_day, "field 'gridCell'", TextView.class );
	}

	@Override
	public void unbind() {}
}
