/*
 * exceptionOrNull returns the exception held by a Failure and null for any other object, null
 * included.
 */
package app.lazy;

import java.io.Serializable;

public abstract class ResultKt implements Serializable {
    public static final Throwable exceptionOrNull(Object obj) {
        if (obj instanceof Failure) {
            return ((Failure) obj).exception;
        }
        return null;
    }
}
