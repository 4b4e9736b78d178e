/*
 * Immutable wrapper around a single Price, carried by Envelope.
 */
package app.data;

public final class Holder
{
    public final Price price;

    public Holder(Price price)
    {
        this.price = price;
    }
}
