/*
 * Converts CalendarPrice records into PriceCalendarItem objects, parsing their date strings with
 * the DateFormat returned by the shared FormatThreadLocal.
 */
package app.mapping;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import app.search.model.CalendarPrice;

import flights.PriceCalendarItem;

import formats.FormatThreadLocal;

public final class DateConverter {
    public static final FormatThreadLocal dateFormat = new FormatThreadLocal();

    /**
     * Keeps input order; a date string the format cannot parse throws ParseException, so no
     * partial list is returned.
     */
    public static ArrayList parseDates(List listPrices) throws ParseException {
        ArrayList priceCalendarItems = new ArrayList();
        for (CalendarPrice cp : (List<CalendarPrice>) listPrices) {
            PriceCalendarItem newItem = new PriceCalendarItem();
            DateFormat format = dateFormat.get();

            newItem.departureDate = format.parse(cp.departDate);
            // An empty or null returnDate becomes a null returnDate instead of being parsed.
            newItem.returnDate = TextUtils.isEmpty(cp.returnDate) ? null : format.parse(cp.returnDate);
            newItem.price = cp.value;
            newItem.numberOfChanges = cp.changeCount;

            priceCalendarItems.add(newItem);
        }
        return priceCalendarItems;
    }
}
