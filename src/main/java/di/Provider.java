/*
 * Adds no members to Supplier, so any provider can be used where a Supplier is expected.
 */
package di;

import supply.Supplier;

public interface Provider extends Supplier {}
