/*
 * Serves prebuilt views rather than fragments. instantiateItem attaches a kept view and
 * destroyItem detaches it, so a page that leaves the screen is the same object when it comes back.
 * getPageTitle reads a position as a TripType ordinal, so the list order must match the enum
 * order.
 */
package app.cityselect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

import net.zentero.zentero.R;

/**
 * The three pages of the start screen's pager, in TripType order: one-way, round trip and
 * multi-city. Each page is a SearchFormView made once and kept in fragments; the host is handed to
 * every page.
 */
public final class SearchPagerAdapter extends PagerAdapter {
    public final Context context;
    public final ArrayList<SearchFormView> fragments = new ArrayList<>();

    public SearchPagerAdapter(Context context, SearchFormHost host, SearchResultListener resultListener) {
        this.context = context;
        fragments.add(new OneWayRoundTripView(context, 0));
        fragments.add(new OneWayRoundTripView(context, 1));
        fragments.add(new MultiCityView(context));
        // Only the host is handed to the pages; resultListener is not stored or passed on here.
        for (SearchFormView page : fragments) {
            page.setListener(host);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes TripType.values(). The default branch titles the multi-city page,
        // and also any enum constant after ROUNDTRIP.
        switch (TripType.values()[position]) {
            case ONEWAY:
                return context.getString(R.string.tab_oneway);
            case ROUNDTRIP:
                return context.getString(R.string.tab_roundtrip);
            default:
                return context.getString(R.string.tab_multicity);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager keeps the returned object as the page's key, so isViewFromObject can compare
        // it by identity.
        View page = fragments.get(position);
        // addView throws if the view still has a parent, so destroyItem must have removed it
        // before the same page is instantiated again.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
