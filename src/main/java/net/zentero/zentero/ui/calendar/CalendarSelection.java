package net.zentero.zentero.ui.calendar;

import java.util.Date;

import picker.Direction;

/**
 * The dates chosen in the date picker: departure, return, which of the two a tap sets (mode), and
 * today's date at midnight. The month pages edit it in place.
 */
public final class CalendarSelection {
    public Date departure;
    public Direction mode;
    public Date returnDate;
    public Date today;

    /**
     * Null until the picker has set which date it chooses.
     */
    public final Direction getMode() {
        return mode;
    }
}
