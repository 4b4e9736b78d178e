package calendarday;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import java.util.HashMap;

import app.pricing.PriceCache;
import app.pricing.ReturnPriceCache;

import flights.PriceCalendarItem;

import locale.AppUtils;

import net.zentero.zentero.R;
import net.zentero.zentero.ui.calendar.CalendarActivity;
import net.zentero.zentero.ui.calendar.day.DayView;

/**
 * Day cell of the date picker's month grid: the DayView, which a grid rebinds to other days, with
 * the day's cheapest price under the number, green when good and red when bad. Round trips show
 * the return prices of the chosen departure, other trips the departure prices. The price follows
 * every update of the price caches while the cell is on screen.
 */
public final class DayCellView extends DayView implements Observer<Long> {
    public final TextView priceText;

    public DayCellView(Context context, CalendarDay day) {
        super(context, day);
        priceText = findViewById(R.id.txt_price);
        showPrice();
    }

    public void bind(CalendarDay day) {
        this.day = day;
        showDay();
        showPrice();
    }

    public void showPrice() {
        HashMap<Integer, PriceCalendarItem> prices = CalendarActivity.fromSearch
                ? ReturnPriceCache.INSTANCE.prices : PriceCache.INSTANCE.prices;
        PriceCalendarItem item = null;
        if (day.state != DayState.INACTIVE && day.state != DayState.PAST) {
            item = prices.get(AppUtils.dateToInt(day.date));
        }
        if (item == null) {
            priceText.setText("");
            priceText.setVisibility(View.INVISIBLE);
            return;
        }
        int color = item.isGoodPrice ? R.color.price_good : item.isBadPrice ? R.color.price_bad : R.color.price_normal;
        priceText.setTextColor(ContextCompat.getColor(getContext(), color));
        priceText.setText(String.valueOf(Math.round(item.price)));
        priceText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onChanged(Long time) {
        showPrice();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PriceCache.INSTANCE.updates.observeForever(this);
        ReturnPriceCache.INSTANCE.updates.observeForever(this);
    }

    @Override
    public void onDetachedFromWindow() {
        PriceCache.INSTANCE.updates.removeObserver(this);
        ReturnPriceCache.INSTANCE.updates.removeObserver(this);
        super.onDetachedFromWindow();
    }
}
