/*
 * Joins FareAdapter and BinaryFunction into one type without adding any members of its own.
 */
package app.descriptors;

import app.function.BinaryFunction;

public interface DescriptorMarker extends FareAdapter, BinaryFunction {
}
