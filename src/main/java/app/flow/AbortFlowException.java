/*
 * A cancellation signal that stops a flow once no more elements are needed, and carries the
 * collector it belongs to as owner. An empty stack trace avoids the cost of capturing one.
 */
package app.flow;

import coroutine.flow.FlowCollector;

import java.util.concurrent.CancellationException;

public final class AbortFlowException extends CancellationException {
    public final transient Object owner;

    public AbortFlowException(FlowCollector state) {
        super("Flow was aborted, no more elements needed");
        this.owner = state;
    }

    @Override // java.lang.Throwable
    public final Throwable fillInStackTrace() {
        setStackTrace(new StackTraceElement[0]);
        return this;
    }
}
