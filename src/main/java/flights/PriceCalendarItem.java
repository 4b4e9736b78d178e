/*
 * Price for one departure and return date pair, with its currency, number of changes and flags
 * marking a good or a bad price.
 */
package flights;

import java.util.Date;

import app.locale.Currency;

public class PriceCalendarItem {
    public Date departureDate;
    public Date returnDate;
    public double price;
    /**
     * Defaults to the string of app.locale.Currency.RUB, not flights.Currency.
     */
    public String currency = Currency.RUB.toString();
    public int numberOfChanges;
    public boolean isGoodPrice = false;
    public boolean isBadPrice = false;

    @Override
        public final String toString() {
            // numberOfChanges is printed inside quotes even though it is an int.
            return "PriceCalendarItem{" +
                    "date=" + departureDate +
                    ", returnDate=" + returnDate +
                    ", price=" + price +
                    ", currency='" + currency + '\'' +
                    ", numberOfChanges='" + numberOfChanges + '\'' +
                    ", isGoodPrice=" + isGoodPrice +
                    ", isBadPrice=" + isBadPrice +
                    '}';
        }
}
