/*
 * A shared singleton continuation with an empty context whose resumeWith ignores every result it
 * is given.
 */
package app.flow;

import coroutine.context.Continuation;

import coroutine.context.CoroutineContext;

import coroutine.context.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override // coroutine.context.Continuation
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override // coroutine.context.Continuation
    public final void resumeWith(Object result) {
    }
}
