/*
 * Connects AboutActivity to its inflated layout. The constructor stores the txt_about view in
 * target.text and attaches a listener to btn_rate whose b callback passes the clicked view to
 * onRateClicked.
 */
package net.zentero.zentero.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import c.b_2;
import c.c_2;

import net.zentero.zentero.R;

public class AboutActivity_ViewBinding implements Unbinder {
	@UiThread
	public AboutActivity_ViewBinding( final AboutActivity target, View source ) {
		target.text = c_2.c( source, R.id.txt_about, "field 'text'", TextView.class );
		c_2.b( source, R.id.btn_rate, "method 'onRateClicked'" ).setOnClickListener( new b_2() {
			@Override
			public void b( View v ) {
				target.onRateClicked( v );
			}
		} );
	}

	@Override
	public void unbind() {}
}
