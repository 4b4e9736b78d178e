/*
 * Price calendar item with a selection flag. The copy constructor takes the dates, price and
 * currency, while numberOfChanges stays 0 and the good and bad price flags stay false.
 */
package flights;

public final class SelectablePriceCalendarItem extends PriceCalendarItem {
    public boolean isSelected = false;

    public SelectablePriceCalendarItem(PriceCalendarItem priceItem) {
        super();
        this.departureDate = priceItem.departureDate;
        this.returnDate = priceItem.returnDate;
        this.price = priceItem.price;
        this.currency = priceItem.currency;
    }
}
