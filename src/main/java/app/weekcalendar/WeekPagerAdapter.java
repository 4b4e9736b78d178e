/*
 * Supplies a pager with an effectively endless run of week views: each page index becomes a date a
 * whole number of weeks from a private copy of the base date, and the ViewFactory builds the view
 * for that date. Each view is its own page key.
 */
package app.weekcalendar;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;

/**
 * Adapter that lazily instantiates weeks as they are requested. This doesn't have any hard limits between
 * weeks.
 */
public final class WeekPagerAdapter extends PagerAdapter {
    public final Calendar baseDate;
    public final ViewFactory factory;

    /**
     * Index that maps to the base date itself; for example INITIAL_POSITION + 2 gives the base
     * date plus 14 days, and INITIAL_POSITION - 1 gives minus 7.
     */
    private static final int INITIAL_POSITION = Integer.MAX_VALUE / 2;

    public WeekPagerAdapter(Calendar baseDate, ViewFactory factory) {
        // Cloned so later changes to the caller's Calendar do not shift the pages.
        this.baseDate = (Calendar) baseDate.clone();
        this.factory = factory;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        Calendar baseDate = this.baseDate;
        ViewFactory factory = this.factory;
        // With no container, the position counts weeks from the base date directly, not from
        // INITIAL_POSITION, and the view is not attached anywhere.
        if (collection == null) {
            Calendar cal = (Calendar) baseDate.clone();
            cal.add(Calendar.DAY_OF_MONTH, position * 7);
            return factory.createView(cal.getTime());
        }
        Calendar cal = (Calendar) baseDate.clone();
        cal.add(Calendar.DAY_OF_MONTH, (position - INITIAL_POSITION) * 7);
        View weekView = factory.createView(cal.getTime());

        collection.addView(weekView, 0);
        return weekView;
    }
}
