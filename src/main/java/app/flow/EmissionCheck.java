/*
 * A fold step that compares each element of an emission's context with the owning SafeCollector's
 * collectContext. It counts each element that matches. A non-job element that differs turns the
 * count into Integer.MIN_VALUE. If the emitting job is neither the collector's job nor reached
 * from it through scope coroutines, the step throws.
 */
package app.flow;

import coroutine.context.Element;
import coroutine.context.Key;

import coroutine.internal.ScopeContinuation;

import coroutine.jobs.Job;
import coroutine.jobs.JobElement;
import coroutine.jobs.JobKey;
import coroutine.jobs.JobRegistry;

import app.function.BinaryFunction;

public final class EmissionCheck implements BinaryFunction {
    public final SafeCollector owner;

    public EmissionCheck(SafeCollector safeCollector) {
        this.owner = safeCollector;
    }

    @Override // app.function.BinaryFunction
    public final Object invoke(Object acc, Object element) {
        int count = ((Integer) acc).intValue();
        Element element2 = (Element) element;
        Key key = element2.getKey();
        SafeCollector safeCollector = this.owner;
        // May be null when collectContext has no element under this key.
        Element lastEmissionContext = safeCollector.collectContext.get(key);
        if (key == JobKey.KEY) {
            Job job = (Job) lastEmissionContext;
            Job emissionParentJob = (Job) element2;
            // Walk up through scope coroutines until the expected job or a non-scope job is reached.
            while (true) {
                if (emissionParentJob == null) {
                    break;
                }
                if (emissionParentJob == job || !(emissionParentJob instanceof ScopeContinuation)) {
                    break;
                }
                ScopeContinuation scopeContinuation = (ScopeContinuation) emissionParentJob;
                // A scope coroutine's parent comes from JobRegistry; with no entry, the walk ends
                // at null.
                JobElement jobElement = (JobElement) JobRegistry.jobElements.get(scopeContinuation);
                if (jobElement != null) {
                    emissionParentJob = jobElement.getParent();
                    continue;
                }
                emissionParentJob = null;
            }
            // This also throws when the emitter has a job but the collector has none.
            if (emissionParentJob != job) {
                throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " + emissionParentJob + ", expected child of " + job + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'").toString());
            }
            // A job counts only when the collector context had one.
            if (job != null) {
                count++;
            }
        } else if (element2 != lastEmissionContext) {
            // MIN_VALUE stays negative after later increments by one per element, so the count
            // cannot come out equal to a count of matches.
            count = Integer.MIN_VALUE;
        } else {
            count++;
        }
        return Integer.valueOf(count);
    }
}
