/*
 * A coroutine context that carries a Throwable next to a delegate context. All four operations
 * forward to the delegate, so the exception is not seen through fold, get, minusKey or plus. The
 * contexts returned by minusKey and plus are the delegate's own and no longer hold it.
 */
package app.flow;

import app.function.BinaryFunction;

import coroutine.context.CoroutineContext;
import coroutine.context.Element;
import coroutine.context.Key;

public final class ExceptionContext implements CoroutineContext {
    public final CoroutineContext delegate;
    public final Throwable exception;

    public ExceptionContext(CoroutineContext delegate, Throwable exception) {
        this.delegate = delegate;
        this.exception = exception;
    }

    @Override // coroutine.context.CoroutineContext
    public final Object fold(Object initial, BinaryFunction operation) {
        return this.delegate.fold(initial, operation);
    }

    @Override // coroutine.context.CoroutineContext
    public final Element get(Key key) {
        return this.delegate.get(key);
    }

    @Override // coroutine.context.CoroutineContext
    public final CoroutineContext minusKey(Key key) {
        return this.delegate.minusKey(key);
    }

    @Override // coroutine.context.CoroutineContext
    public final CoroutineContext plus(CoroutineContext context) {
        return this.delegate.plus(context);
    }
}
