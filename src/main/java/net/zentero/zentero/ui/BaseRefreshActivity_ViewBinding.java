/*
 * Connects BaseRefreshActivity to its layout. The layout_refresh view goes into layoutRefresh, and
 * a listener on it calls onRefreshClick, so a tap anywhere on the refresh layout reaches
 * refreshData.
 */
package net.zentero.zentero.ui;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.b_2;
import c.c_2;

import net.zentero.zentero.R;

public class BaseRefreshActivity_ViewBinding implements Unbinder {
	@UiThread
	public BaseRefreshActivity_ViewBinding( final BaseRefreshActivity target, View source ) {
		target.layoutRefresh = c_2.b( source, R.id.layout_refresh, "field 'layoutRefresh' and method 'onRefreshClick'" );
		target.layoutRefresh.setOnClickListener( new b_2() {
			@Override
			public void b( View v ) {
				target.onRefreshClick();
			}
		} );
	}

	@Override
	public void unbind() {}
}
