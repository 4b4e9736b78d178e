package app.pricing;

import java.util.function.Predicate;

import flights.PriceCalendarItem;

/**
 * Keeps the price-calendar items the "direct only" check box allows: with it checked only items
 * without changes, otherwise all.
 */
public final class CheckedFilter implements Predicate<PriceCalendarItem> {
    public final boolean checked;

    public CheckedFilter(boolean checked) {
        this.checked = checked;
    }

    @Override
    public final boolean test(PriceCalendarItem item) {
        return !checked || item.numberOfChanges == 0;
    }
}
