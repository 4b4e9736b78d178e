package app.events;

/**
 * The running search delivered more flights.
 */
public final class FlightLoadEvent {
}
