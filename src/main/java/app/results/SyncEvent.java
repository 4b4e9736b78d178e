/*
 * Progress kinds FlightSyncTask publishes; it switches on the ordinal, so the order matters.
 */
package app.results;

public enum SyncEvent {
    ERROR,
    UPDATE
}
