/*
 * Computes a value with its initializer on the first getValue and stores it by compare-and-set.
 * Concurrent first calls may each run the initializer, but all of them return the first value
 * stored. The initializer is dropped after it succeeds, and serialization writes a ResolvedLazy
 * holding the computed value.
 */
package app.lazy;

import app.function.Function0;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class AtomicLazy implements Lazy, Serializable {
    public static final AtomicReferenceFieldUpdater VALUE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(AtomicLazy.class, Object.class, "k");
    public volatile Function0 initializer;
    // Holds the value; the updater looks this field up by name.
    public volatile Object k;

    /**
     * Serializing forces the value to be computed first.
     */
    private final Object writeReplace() {
        return new ResolvedLazy(getValue());
    }

    @Override
    public final Object getValue() {
        Object obj = this.k;
        GateHolder gateHolder = GateHolder.UNINITIALIZED;
        if (obj != gateHolder) {
            return obj;
        }
        Function0 function0 = this.initializer;
        if (function0 != null) {
            Object invoke = function0.invoke();
            // If another thread stored a value first, that value is returned and this result is
            // discarded.
            while (!VALUE_UPDATER.compareAndSet(this, gateHolder, invoke)) {
                if (this.k != gateHolder) {
                    return this.k;
                }
            }
            // Only the thread whose store succeeded drops the initializer.
            this.initializer = null;
            return invoke;
        }
        // A null initializer means the value was already stored, so k is returned.
        return this.k;
    }

    @Override
    public final boolean isInitialized() {
        return this.k != GateHolder.UNINITIALIZED;
    }

    @Override
    public final String toString() {
        if (isInitialized()) {
            return String.valueOf(getValue());
        }
        return "Lazy value not initialized yet.";
    }
}
