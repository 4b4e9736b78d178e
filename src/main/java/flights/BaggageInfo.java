/*
 * Kinds of baggage information; FlightPredicate counts only WITH_WEIGHT, WITHOUT_WEIGHT and
 * WEIGHT_ONLY as baggage being present.
 */
package flights;

public enum BaggageInfo {
    NO_INFO,
    NOT_INCLUDED,
    WITHOUT_BAGGAGE,
    WITH_WEIGHT,
    WITHOUT_WEIGHT,
    WEIGHT_ONLY,

}
