/*
 * Pairs a continuation with a different context. Resumption is forwarded to the delegate while
 * getContext reports the stored context. For stack walking, the delegate counts as the caller
 * frame only when it is itself a CoroutineStackFrame.
 */
package app.flow;

import coroutine.CoroutineStackFrame;

import coroutine.context.Continuation;

import coroutine.context.CoroutineContext;

public final class ContinuationWrapper implements Continuation, CoroutineStackFrame {
    public final Continuation delegate;
    public final CoroutineContext context;

    public ContinuationWrapper(Continuation delegate, CoroutineContext context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override // coroutine.CoroutineStackFrame
    public final CoroutineStackFrame getCallerFrame() {
        Continuation continuation = this.delegate;
        // Other delegates end the frame chain with null.
        if (continuation instanceof CoroutineStackFrame) {
            return (CoroutineStackFrame) continuation;
        }
        return null;
    }

    @Override // coroutine.context.Continuation
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override // coroutine.context.Continuation
    public final void resumeWith(Object result) {
        this.delegate.resumeWith(result);
    }
}
