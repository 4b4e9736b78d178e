/*
 * Interface with one no-argument method, timeMillis, returning a long from whichever
 * implementation is supplied.
 */
package app.util;

public interface Clock {
    long timeMillis();
}
