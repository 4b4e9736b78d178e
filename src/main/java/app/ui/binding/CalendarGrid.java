/*
 * Gives the week price calendar screen typed fields for its views: inflate builds the layout tree
 * with no parent, and the constructor looks up each child once by id and keeps it. Callers use the
 * fields instead of searching the tree again. The caller must add getRoot to its window or
 * container itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.pricecalendar.week.view.container.ContainerVerticalView;
import net.zentero.zentero.ui.pricecalendar.week.view.dates.ViewPagerVertical;

/**
 * View binding of activity_week_calendar: the "direct only" switch and the currency button, and the
 * week grid: departure dates across (mainPager), return dates down (headerPager) and the rows of
 * price pages (rowPagers).
 */
public final class CalendarGrid implements ViewBinding {
    public final LinearLayout root;
    public final LinearLayout rootLayout;
    public final ViewPager mainPager;
    public final ViewPagerVertical headerPager;
    public final ContainerVerticalView rowPagers;
    public final CompoundButton returnSwitch;
    public final TextView currencyButton;

    /**
     * The root must be a LinearLayout or the cast throws ClassCastException. findViewById returns
     * null for an id missing from the tree, so that field stays null. A view whose type differs
     * from its field's type fails with ClassCastException at the assignment.
     */
    public CalendarGrid(View root) {
        this.root = (LinearLayout) root;
        this.rootLayout = root.findViewById(R.id.week_calendar_main);
        this.mainPager = root.findViewById(R.id.main_pager);
        this.headerPager = root.findViewById(R.id.header_pager);
        this.rowPagers = root.findViewById(R.id.row_pagers);
        this.returnSwitch = root.findViewById(R.id.return_switch);
        this.currencyButton = root.findViewById(R.id.currency_button);
    }

    /**
     * With a null parent and attachToRoot false, the root's layout params from the XML are not
     * applied until the caller adds the root to a container.
     */
    public static CalendarGrid inflate(LayoutInflater inflater) {
        return new CalendarGrid(inflater.inflate(R.layout.activity_week_calendar, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
