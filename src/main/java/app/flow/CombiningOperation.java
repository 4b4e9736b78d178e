/*
 * Holds several fold steps over CoroutineContext elements in one class, with opcode choosing the
 * step. Each step takes the running accumulator and the next element and returns the new
 * accumulator.
 */
package app.flow;

import app.function.BinaryFunction;

import coroutine.context.CoroutineContext;
import coroutine.context.Element;

import coroutine.internal.ContinuationImpl;

import coroutine.jobs.ThreadContextElement;

public final class CombiningOperation implements BinaryFunction {
    public final int opcode;

    public CombiningOperation(int i) {
        this.opcode = i;
    }

    @Override // app.function.BinaryFunction
    public final Object invoke(Object acc, Object element) {
        switch (opcode) {
            // Starting from 0, this counts every element in the context.
            case 0:
                int count = (Integer) acc;
                Element element2 = (Element) element;
                return Integer.valueOf(count + 1);
            // Counts ThreadContextElements from 0. The first one replaces the 0 with the element
            // itself, and each later one turns the accumulator into 2, then 3, and so on. The
            // result is 0 for none, the element for exactly one, and a count for more.
            case 1:
                Element element3 = (Element) element;
                if (element3 instanceof ThreadContextElement) {
                    Integer num = acc instanceof Integer ? (Integer) acc : null;
                    int intValue = num != null ? num.intValue() : 1;
                    if (intValue == 0) {
                        return element3;
                    }
                    return Integer.valueOf(intValue + 1);
                }
                return acc;
            // Keeps the first ThreadContextElement seen, starting from null.
            case 2:
                ThreadContextElement threadContextElement = (ThreadContextElement) acc;
                Element element4 = (Element) element;
                if (threadContextElement == null) {
                    if (element4 instanceof ThreadContextElement) {
                        return (ThreadContextElement) element4;
                    }
                    return null;
                }
                return threadContextElement;
            // Opcodes 3 and 4 pass the accumulator through unchanged.
            case 3:
                ContinuationImpl accumulated = (ContinuationImpl) acc;
                Element element5 = (Element) element;
                return accumulated;
            case 4:
                Boolean previous = (Boolean) acc;
                Element element6 = (Element) element;
                return previous;
            // Opcode 5 and the default both add each element into the accumulated context with
            // plus.
            case 5:
                CoroutineContext acc2 = (CoroutineContext) acc;
                Element current = (Element) element;
                return acc2.plus(current);
            default:
                CoroutineContext acc3 = (CoroutineContext) acc;
                Element current2 = (Element) element;
                return acc3.plus(current2);
        }
    }
}
