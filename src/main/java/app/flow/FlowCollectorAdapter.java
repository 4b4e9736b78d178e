/*
 * Adapts a FlowSource to FlowCollector by forwarding emit with the arguments in the source's
 * order, continuation first. The suspension marker is passed back unchanged so the caller
 * suspends; any other result becomes Unit.
 */
package app.flow;

import app.lazy.Unit;

import coroutine.context.Continuation;

import coroutine.flow.FlowCollector;

import coroutine.flow.internal.FlowEmitter;
import coroutine.flow.internal.FlowSource;

import coroutine.intrinsics.CoroutineSingletons;

public final class FlowCollectorAdapter implements FlowCollector {
    public final FlowEmitter collector;

    public FlowCollectorAdapter(FlowSource flowSource) {
        this.collector = flowSource;
    }

    @Override // coroutine.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        Object emit = this.collector.emit(continuation, obj);
        return emit == CoroutineSingletons.COROUTINE_SUSPENDED ? emit : Unit.INSTANCE;
    }
}
