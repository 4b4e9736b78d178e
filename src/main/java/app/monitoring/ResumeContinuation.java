/*
 * Holds fields for SubscriberRegistry.getRegisteredSubscribers, which receives this object again
 * whenever it is resumed.
 */
package app.monitoring;

import coroutines.ContinuationBase;

import java.util.Iterator;
import java.util.Map;

import sync.SuspendMutex;

public final class ResumeContinuation extends ContinuationBase {
    public Map target;
    public Iterator iterator;
    public ReportingBackend backend;
    public SuspendMutex mutex;
    public Map source;
    public Object extras;
    public Object result;
    public int label;
    public final SubscriberRegistry this$0;

    public ResumeContinuation(SubscriberRegistry registry, ContinuationBase completion) {
        super(completion);
        this.this$0 = registry;
    }

    /**
     * Stores the resumed value and sets the top bit of label. It then calls
     * getRegisteredSubscribers again with this object, so that method can continue from the state
     * kept in these fields.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return this.this$0.getRegisteredSubscribers(this);
    }
}
