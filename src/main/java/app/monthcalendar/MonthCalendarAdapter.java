/*
 * List adapter drawing one month-calendar cell per item: getView reuses a recycled row when it
 * gets one, otherwise inflates a new row and stores a MonthItemViewHolder in its tag, then hands
 * the SelectablePriceCalendarItem together with the colors and currency fixed at construction to
 * the holder.
 */
package app.monthcalendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import java.util.Locale;

import flights.SelectablePriceCalendarItem;

import app.ui.ItemListAdapter;

import net.zentero.zentero.App;
import net.zentero.zentero.R;

public class MonthCalendarAdapter extends ItemListAdapter {
    public final LayoutInflater inflater;
    public final int todayColor;
    public final int priceColor;

    public String currencyCode;

    public MonthCalendarAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        // -1 is passed to the holder as the selected item's text color.
        todayColor = -1;
        priceColor = ContextCompat.getColor(context, R.color.blue);
        ContextCompat.getColor(context, R.color.month_calendar_number);
        ContextCompat.getColor(context, R.color.month_calendar_number_min);

        // Read once and lowercased with an English locale so the result does not depend on the
        // device locale; the field is public and can be changed later.
        currencyCode = App.settings.getCurrency().toLowerCase(Locale.ENGLISH);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        MonthItemViewHolder holder;

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_month_calendar, parent, false);
            holder = new MonthItemViewHolder(view);
            view.setTag(holder);
        } else {
            // Recycled rows must have come from this adapter, since the tag is cast to
            // MonthItemViewHolder.
            holder = (MonthItemViewHolder) view.getTag();
        }

        // A null entry is passed through; bind renders it as a blank disabled cell.
        final SelectablePriceCalendarItem item = (SelectablePriceCalendarItem) items.get(position);
        holder.bind(item, view, todayColor, priceColor, currencyCode);

        return view;
    }
}
