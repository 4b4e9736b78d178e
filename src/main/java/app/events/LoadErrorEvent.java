package app.events;

/**
 * The running search failed.
 */
public final class LoadErrorEvent {
}
