/*
 * Gives the date picker screen typed references to its views, all passed in by the caller. These
 * are the toolbar with its route and currency texts, the fixed weekday header (a
 * CalendarGridView), and the scroll view with the column of month pages inside it. The button row
 * holds the select button. getRoot returns the ConstraintLayout.
 */
package bindings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import net.zentero.zentero.ui.calendar.CalendarGridView;

/**
 * View binding of activity_calendar: the date picker's toolbar with route and currency, weekday
 * header, scrolling column of month pages and select button.
 */
public final class ContainerBinding implements ViewBinding {
    public final ConstraintLayout rootView;
    public final Button btnSelect;
    public final LinearLayout buttonsContainer;
    public final NestedScrollView calendarContainer;
    public final CalendarGridView calendarHeader;
    public final LinearLayout calendarMonthsContainer;
    public final Toolbar toolbar;
    public final TextView tvCities;
    public final TextView tvCurrency;

    /**
     * Only stores the references. buttonsContainer and calendarMonthsContainer are both
     * LinearLayouts, and tvCities and tvCurrency are both TextViews, so swapping either pair
     * compiles but binds the wrong view.
     */
    public ContainerBinding(ConstraintLayout rootView, Button btnSelect, LinearLayout buttonsContainer,
                            NestedScrollView calendarContainer, CalendarGridView calendarHeader,
                            LinearLayout calendarMonthsContainer, Toolbar toolbar, TextView tvCities,
                            TextView tvCurrency) {
        this.rootView = rootView;
        this.btnSelect = btnSelect;
        this.buttonsContainer = buttonsContainer;
        this.calendarContainer = calendarContainer;
        this.calendarHeader = calendarHeader;
        this.calendarMonthsContainer = calendarMonthsContainer;
        this.toolbar = toolbar;
        this.tvCities = tvCities;
        this.tvCurrency = tvCurrency;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
