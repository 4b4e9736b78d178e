package filters;

/**
 * The baggage filter: when enabled only flights with an offer that includes baggage are kept.
 */
public final class BaggageFilter {
    public boolean enabled;

    public final void reset() {
        enabled = false;
    }
}
