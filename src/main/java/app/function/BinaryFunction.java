/*
 * Two-argument callback returning an Object, usable wherever a Lazy is expected.
 */
package app.function;

import app.lazy.Lazy;

public interface BinaryFunction extends Lazy {
   Object invoke(Object p1, Object p2);
}
