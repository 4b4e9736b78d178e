package app.events;

/**
 * The chosen currency changed: prices on screen are shown again in it.
 */
public final class CurrencyChangedEvent {
}
