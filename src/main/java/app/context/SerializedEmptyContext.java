/*
 * The empty context itself. writeReplace writes EmptyContext.INSTANCE in its place, so a
 * serialisation round trip returns ContextDefaults.EMPTY.
 */
package app.context;

import java.io.Serializable;

public final class SerializedEmptyContext extends ContextDefaults implements Serializable {
    private final Object writeReplace() {
        return EmptyContext.INSTANCE;
    }

    public SerializedEmptyContext() {
        super(0);
    }
}
