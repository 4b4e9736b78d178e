/*
 * Single-method callback that is handed a FlightAdapter on each event.
 */
package app.listener;

import app.flights.FlightAdapter;

public interface EventListener
{
    void onEvent(FlightAdapter flightAdapter);
}
