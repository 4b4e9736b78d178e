/*
 * Abstract holder for a Slot array with capacity and size counters; it has no behavior of its own.
 */
package app.flow;

import coroutine.flow.Slot;

public abstract class SlotBuffer {
    public Slot[] buffer;
    public int capacity;
    public int size;
}
