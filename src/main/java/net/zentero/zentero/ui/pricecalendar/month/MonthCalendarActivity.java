package net.zentero.zentero.ui.pricecalendar.month;

import android.os.Bundle;
import android.view.View;

import androidx.viewbinding.ViewBinding;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.calendar.WeekdayHeaderAdapter;
import app.monthcalendar.MonthCalendarAdapter;
import app.monthcalendar.MonthCalendarBaseActivity;
import app.events.CurrencyChangedEvent;
import app.pricing.FetchPricesTask;
import app.results.ClickActionListener;
import app.ui.calendar.SearchResultClickListener;

import currency.CheckedChangeListener;

import flights.PriceCalendarItem;
import flights.SelectablePriceCalendarItem;

import binding.MonthCalendarBinding;

import locale.AppUtils;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

/**
 * One-way price calendar: the cheapest price of each day of a month for the searched route, month
 * by month, direct flights only if asked. Tapping a day searches that date.
 */
public final class MonthCalendarActivity extends MonthCalendarBaseActivity {
    public static int REQUEST_CODE;
    public static int initMarker;

    /** Prices of the shown month, as the last load left them. */
    public List results;
    public boolean pendingUpdate;
    public FetchPricesTask loadTask;
    /** The shown month, in months from the current one. */
    public int monthOffset;
    public CheckedChangeListener checkedListener;

    @Override
    public ViewBinding createBinding() {
        return MonthCalendarBinding.inflate(getLayoutInflater());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        MonthCalendarBinding b = (MonthCalendarBinding) binding;
        // Opens on the month of the searched departure.
        Calendar departure = Calendar.getInstance();
        departure.setTime(searchParams.segments.get(0).departureDate);
        Calendar now = Calendar.getInstance();
        int offset = (departure.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + departure.get(Calendar.MONTH) - now.get(Calendar.MONTH);

        b.weekdays.setAdapter(new WeekdayHeaderAdapter(this));
        b.currency.setText(App.settings.getCurrencyCode().toUpperCase());
        b.currency.setOnClickListener(new ClickActionListener(this, 8));
        b.prevMonth.setOnClickListener(v -> showMonth(monthOffset - 1));
        b.nextMonth.setOnClickListener(v -> showMonth(monthOffset + 1));
        b.checkBox.setOnCheckedChangeListener(checkedListener = new CheckedChangeListener(this, 2));
        showMonth(Math.max(0, offset));
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        if (pendingUpdate) {
            updateList();
        }
    }

    @Subscribe
    public void onCurrencyChanged(CurrencyChangedEvent event) {
        showMonth(monthOffset);
    }

    /**
     * Shows the month offset months from now and loads its prices, as the "direct only" box does.
     */
    public final void showMonth(int offset) {
        MonthCalendarBinding b = (MonthCalendarBinding) binding;
        monthOffset = offset;
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, offset);
        b.monthTitle.setText(getResources().getStringArray(R.array.months)[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR));
        b.prevMonth.setEnabled(offset > 0);
        checkedListener.onCheckedChanged(b.checkBox, b.checkBox.isChecked());
    }

    /**
     * Fills the grid with the shown month in weeks from Monday: blanks around the month, past days
     * without a price, then each day's cheapest result (0 when there is none); the cheapest day is
     * marked.
     */
    public final void updateList() {
        MonthCalendarBinding b = (MonthCalendarBinding) binding;
        pendingUpdate = false;
        b.progress.setVisibility(View.GONE);
        Calendar day = AppUtils.getTodayCalendar();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.add(Calendar.MONTH, monthOffset);
        Calendar today = AppUtils.getTodayCalendar();

        ArrayList<SelectablePriceCalendarItem> items = new ArrayList<>();
        // Monday (2) needs no blank before it, Sunday (1) six.
        for (int i = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7; i > 0; i--) {
            items.add(null);
        }
        SelectablePriceCalendarItem cheapest = null;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < days; i++) {
            PriceCalendarItem price = new PriceCalendarItem();
            price.departureDate = day.getTime();
            price.price = day.before(today) ? -1 : 0;
            if (price.price == 0 && results != null) {
                for (PriceCalendarItem result : (List<PriceCalendarItem>) results) {
                    if (AppUtils.dateToInt(result.departureDate) == AppUtils.dateToInt(price.departureDate)
                            && (price.price == 0 || result.price < price.price)) {
                        price.price = result.price;
                        price.currency = result.currency;
                    }
                }
            }
            SelectablePriceCalendarItem item = new SelectablePriceCalendarItem(price);
            if (item.price > 0 && (cheapest == null || item.price < cheapest.price)) {
                cheapest = item;
            }
            items.add(item);
            day.add(Calendar.DATE, 1);
        }
        if (cheapest != null) {
            cheapest.isSelected = true;
        }
        // Always six weeks, so the grid keeps its rows from month to month.
        while (items.size() < 42) {
            items.add(null);
        }

        (b.calendar.adapter = new MonthCalendarAdapter(this)).items = items;
        b.grid.setAdapter(b.calendar.adapter);
        b.grid.setOnItemClickListener(new SearchResultClickListener(b.calendar));
    }
}
