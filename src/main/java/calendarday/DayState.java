package calendarday;

/**
 * How a day of the date picker is drawn: a day of the neighbouring month (inactive), a day before
 * today, a chosen date, a day inside the chosen range, today, or any other day.
 */
public enum DayState {
    INACTIVE,
    PAST,
    SELECTED,
    BETWEEN,
    TODAY,
    DEFAULT
}
