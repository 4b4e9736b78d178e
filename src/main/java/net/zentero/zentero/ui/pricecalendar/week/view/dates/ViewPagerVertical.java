/*
 * Vertical pager fed by a PagerAdapter: setAdapter stores the adapter and populates at once, and
 * createView gets each page from instantiateItem with a null container, cast to a View.
 */
package net.zentero.zentero.ui.pricecalendar.week.view.dates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;

import widget.VerticalPager;

public class ViewPagerVertical extends VerticalPager {
	public PagerAdapter adapter;

	public void setAdapter(final PagerAdapter adapter) {
		this.adapter = adapter;
		populate();
	}

	public ViewPagerVertical(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final View createView(final int position) {
		 return (View) adapter.instantiateItem(null, position);
	}
}
