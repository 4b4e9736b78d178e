/*
 * Serial form of the empty context; readResolve turns every deserialised copy back into the shared
 * ContextDefaults.EMPTY.
 */
package app.context;

import java.io.Serializable;

public final class EmptyContext implements Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();
    private static final long serialVersionUID = 0;

    private final Object readResolve() {
        return ContextDefaults.EMPTY;
    }
}
