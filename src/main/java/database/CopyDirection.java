/*
 * Two constants naming the direction of a copy: FROM and TO.
 */
package database;

public enum CopyDirection {
    FROM,
    TO
}
