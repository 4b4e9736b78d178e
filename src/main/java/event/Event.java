/*
 * Pairs an optional payload with a required priority as an immutable value; equality and hashing
 * both use the two fields together.
 */
package event;

import java.util.Objects;

public final class Event {
    public final Object payload;
    public final Priority priority;

    public Event(Object data, Priority priority) {
        this.payload = data;
        // Priority is mandatory because equals and hashCode call methods on it, while the payload
        // may be null.
        if (priority == null) {
            throw new NullPointerException("Null priority");
        }
        this.priority = priority;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Event) {
            Event e = (Event) obj;
            // Objects.equals treats two null payloads as equal, so such events with the same
            // priority compare equal.
            if (Objects.equals(this.payload, e.payload) && this.priority.equals(e.priority)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int h = (1000003 * 1000003 ^ Objects.hashCode(this.payload)) * 1000003;
        return (this.priority.hashCode() ^ h) * -721379959;
    }

    @Override
    public final String toString() {
        return "Event{code=" + ((Integer) null) + ", payload=" + this.payload + ", priority=" + this.priority + ", productData=" + ((Object) null) + ", eventContext=" + ((Object) null) + "}";
    }
}
