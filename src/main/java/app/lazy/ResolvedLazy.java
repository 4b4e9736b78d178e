/*
 * A Lazy whose value is fixed at construction, so isInitialized is always true. AtomicLazy writes
 * this class when it is serialized.
 */
package app.lazy;

import java.io.Serializable;

public final class ResolvedLazy implements Lazy, Serializable {
    public final Object value;

    public ResolvedLazy(Object value) {
        this.value = value;
    }

    @Override
    public final Object getValue() {
        return value;
    }

    @Override
    public final boolean isInitialized() {
        return true;
    }

    @Override
    public final String toString() {
        return String.valueOf(value);
    }
}
