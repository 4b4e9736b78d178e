package app.events;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Events are posted and received on the main thread.
 */
public final class EventBus {
    public static final Bus bus = new Bus();

    private EventBus() {
    }
}
