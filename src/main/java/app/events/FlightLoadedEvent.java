package app.events;

/**
 * The running search finished.
 */
public final class FlightLoadedEvent {
}
