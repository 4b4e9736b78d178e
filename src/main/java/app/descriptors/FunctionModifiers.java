/*
 * Adds five boolean modifier queries on top of the CallableMember and FunctionMarker contracts.
 */
package app.descriptors;

import app.lazy.FunctionMarker;

public interface FunctionModifiers extends CallableMember, FunctionMarker {
    boolean isSuspend();
    boolean isInline();
    boolean isExternal();
    boolean isOperator();
    boolean isInfix();
}
