/*
 * Lists three trip kinds: one-way, round trip and multi-city.
 */
package app.cityselect;

public enum TripType {
  ONEWAY,
  ROUNDTRIP,
  MULTICITY,
}
