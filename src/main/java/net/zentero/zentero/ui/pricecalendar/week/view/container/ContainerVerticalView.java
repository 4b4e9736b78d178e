/*
 * Vertical pager that builds each page through a PageViewFactory, asking it for the page at a
 * position with ViewGroup.LayoutParams.MATCH_PARENT as the second argument.
 */
package net.zentero.zentero.ui.pricecalendar.week.view.container;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import app.paging.PageViewFactory;

import widget.VerticalPager;

public class ContainerVerticalView extends VerticalPager {
	public PageViewFactory factory;

	public void setFactory(final PageViewFactory factory) {
		this.factory = factory;
	}

	public ContainerVerticalView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final void populate() {
		// setFactory does not populate by itself, so the factory must be set before populate runs;
		// without one this throws instead of building pages.
		if (factory != null) {
			super.populate();
		} else
			throw new IllegalStateException("ViewFactory can't be null!");
	}

	@Override
	public final View createView(final int position) {
		return factory.createPageView(position, ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
