/*
 * Three priority levels an Event must carry, with DEFAULT declared first.
 */
package event;

public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
