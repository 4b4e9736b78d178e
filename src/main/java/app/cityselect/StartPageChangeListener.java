/*
 * Keeps the search's trip type in step with the selected pager page. Page 0 maps to one-way, page
 * 1 to round trip and page 2 to multi-city. The now-current form is then reset and the tablet
 * padding reapplied.
 */
package app.cityselect;

import androidx.viewpager.widget.ViewPager;

import net.zentero.zentero.models.SearchParams;
import net.zentero.zentero.ui.start.StartActivity;

public final class StartPageChangeListener implements ViewPager.OnPageChangeListener {
    public final StartActivity activity;

    public StartPageChangeListener(StartActivity a) {
        this.activity = a;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The position indexes TripType.values(), so the pages must follow enum order; a position
        // past the last constant throws ArrayIndexOutOfBoundsException.
        int type = TripType.values()[position].ordinal();
        StartActivity a = this.activity;
        switch(type) {
            case 0:
                a.searchParams.tripType = SearchParams.TripType.ONEWAY;
                break;
            case 1:
                a.searchParams.tripType = SearchParams.TripType.ROUNDTRIP;
                break;
            case 2:
                a.searchParams.tripType = SearchParams.TripType.MULTICITY;
                break;
            // Any other ordinal leaves tripType unchanged.
            default:
                break;
        }

        SearchFormView fragment = a.currentFragment();
        if (fragment != null) {
            fragment.onSearchReset();
        }
        a.applyTabletPadding(a.getResources().getConfiguration());
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
