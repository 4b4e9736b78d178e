/*
 * Holds the four views of a month-calendar cell and renders one SelectablePriceCalendarItem into
 * them. bind picks one of four states, no item, price -1, price 0 or any other price, and sets
 * visibility, enabled state, background and text colors to match, while bindDate fills in the day
 * number.
 */
package app.monthcalendar;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import flights.SelectablePriceCalendarItem;

import locale.Formatters;

import net.zentero.zentero.R;

import session.report.BaseViewHolder;

final public class MonthItemViewHolder extends BaseViewHolder {
    public final TextView numberView;
    public final TextView priceView;
    public final TextView currencyView;
    public final View nothingView;

    public MonthItemViewHolder(final View view) {
        this.numberView = (TextView) view.findViewById(R.id.month_item_number);
        this.priceView = (TextView) view.findViewById(R.id.month_item_price);
        this.currencyView = (TextView) view.findViewById(R.id.month_item_currency);
        this.nothingView = view.findViewById(R.id.month_item_nothing);
    }

    public final void bind(final SelectablePriceCalendarItem item, final View view, final int selectedColor, final int normalColor,
                           final String appCurrency) {
        // The plain background is set first so a recycled cell does not keep the tile of its
        // previous item; only the priced branch replaces it.
        view.setBackgroundResource(R.drawable.tile_white);

        // A null item shows nothing at all and the cell is disabled.
        if (item == null) {
            numberView.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
            currencyView.setVisibility(View.GONE);

            nothingView.setVisibility(View.GONE);
            view.setEnabled(false);
        } else {
            // -1 shows only the day number and disables the cell, unlike the 0 and priced cases.
            if (item.price == -1) {
                bindDate(item.departureDate);
                priceView.setVisibility(View.GONE);
                currencyView.setVisibility(View.GONE);

                nothingView.setVisibility(View.GONE);
                view.setEnabled(false);
            } else {
                bindDate(item.departureDate);

                // 0 shows the day and nothingView with the cell still enabled.
                if (item.price == 0) {
                    priceView.setVisibility(View.GONE);
                    currencyView.setVisibility(View.GONE);

                    nothingView.setVisibility(View.VISIBLE);
                } else {
                    priceView.setVisibility(View.VISIBLE);
                    // The price is truncated to int; below 100000 it uses NUMBER_FORMAT and from
                    // 100000 up COMPACT_FORMAT, e.g. 99999.9 becomes 99999 and takes the first
                    // format, 100000 the second.
                    int price = (int)item.price;
                    String priceStr = price < 100_000 ? Formatters.NUMBER_FORMAT.format(price) : Formatters.COMPACT_FORMAT.format(price);
                    priceView.setText(priceStr);

                    // currencyView stays hidden even for priced cells, though its text and color
                    // are still set.
                    currencyView.setVisibility(View.GONE);

                    nothingView.setVisibility(View.GONE);

                    // Selected and unselected cells differ only in background and in price and
                    // currency color; the day number is black in both.
                    if (item.isSelected) {
                        // selected
                        view.setBackgroundResource(R.drawable.tile_today_price);

                        priceView.setTextColor(selectedColor);
                        currencyView.setTextColor(selectedColor);
                        numberView.setTextColor(Color.BLACK);
                    } else {
                        // not selected
                        view.setBackgroundResource(R.drawable.tile_cell_price);

                        priceView.setTextColor(normalColor);
                        currencyView.setTextColor(normalColor);
                        numberView.setTextColor(Color.BLACK);
                    }
                }
                // Both the zero and priced cases leave the cell enabled.
                view.setEnabled(true);
            }
        }
        // The currency text is set in every branch, hidden ones included, so a reused view carries
        // the current currency.
        currencyView.setText(appCurrency);
    }

    /**
     * Shows the day of month of date in the default time zone, e.g. the 5th gives "5".
     */
    public final void bindDate(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        final String dayOfMonth = "" + calendar.get(Calendar.DAY_OF_MONTH);
        numberView.setText(dayOfMonth);
        numberView.setVisibility(View.VISIBLE);
    }
}
