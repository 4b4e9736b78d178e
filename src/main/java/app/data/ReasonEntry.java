/*
 * Immutable value pairing a ReasonCode with a long timestamp.
 */
package app.data;

public final class ReasonEntry
{
    public final long timestamp;
    public final ReasonCode reason;

    static
    {
        ReasonCode reason = ReasonCode.REASON_UNKNOWN;
    }

    public ReasonEntry(long timestamp, ReasonCode reason)
    {
        this.timestamp = timestamp;
        this.reason = reason;
    }
}
