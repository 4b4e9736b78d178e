package picker;

/**
 * Which date of the trip the date picker sets: the departure or the return.
 */
public enum Direction {
    DEPARTURE,
    RETURN
}
