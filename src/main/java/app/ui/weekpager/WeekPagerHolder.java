package app.ui.weekpager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.paging.PageViewFactory;

/**
 * One row of the week price calendar: a pager of week pages, endless both ways, whose pages come
 * from the factory as createPageView(row, column week). It starts on the page weekOffset weeks from
 * the middle item, so its items count like the main pager's.
 */
public final class WeekPagerHolder extends PagerAdapter {
    private static final int INITIAL_POSITION = Integer.MAX_VALUE / 2;

    public final ViewPager pager;
    public final int row;
    public final PageViewFactory factory;

    public WeekPagerHolder(Context context, int row, int weekOffset, PageViewFactory factory) {
        this.row = row;
        this.factory = factory;
        pager = new ViewPager(context);
        pager.setAdapter(this);
        pager.setCurrentItem(INITIAL_POSITION + weekOffset, false);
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
    public Object instantiateItem(ViewGroup container, int position) {
        View page = factory.createPageView(row, position - INITIAL_POSITION);
        container.addView(page);
        return page;
    }
}
