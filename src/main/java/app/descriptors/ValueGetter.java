/*
 * Adds a get method that takes a receiver and returns an Object to FareAdapter and UnaryFunction.
 */
package app.descriptors;

import app.function.UnaryFunction;

public interface ValueGetter extends FareAdapter, UnaryFunction {
    Object get(Object receiver);
}
