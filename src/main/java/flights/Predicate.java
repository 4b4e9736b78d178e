package flights;

/**
 * A test on one flight. FlightFilterManager keeps a flight in the filtered list only when its
 * combined predicate matches it.
 */
public abstract class Predicate {
    public abstract boolean matches(Object obj);
}
