/*
 * A Collector that can create another Collector from a coroutine context, an int and a
 * CollectionFactory.
 */
package app.flow;

import coroutine.context.CoroutineContext;

import coroutine.flow.Collector;

import coroutine.flow.internal.CollectionFactory;

public interface FlowCollectorFactory extends Collector {
    Collector create(CoroutineContext coroutineContext, int i, CollectionFactory collectionFactory);
}
