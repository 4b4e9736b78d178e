/*
 * Wraps a DelegateProvider so that its get() runs at most once, and every later get() returns the
 * cached result. Instances are made only through of(), which sets the sentinel and the delegate.
 * After the first successful get(), the delegate reference is dropped, and reads skip the lock.
 */
package inject.provider;

public final class ScopedProvider implements Provider {
    /**
     * Sentinel distinct from any delegate result, so a null result can still be cached and told
     * apart from "not yet computed".
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile DelegateProvider delegate;
    public volatile Object instance;

    public static Provider of(DelegateProvider delegateProvider) {
        if ((Object) delegateProvider instanceof ScopedProvider) {
            return delegateProvider;
        }
        ScopedProvider scopedProvider = new ScopedProvider();
        scopedProvider.instance = UNINITIALIZED;
        scopedProvider.delegate = delegateProvider;
        return scopedProvider;
    }

    // Double-checked locking; the delegate is released once the instance is cached.
    @Override
    public final Object get() {
        Object obj = this.instance;
        Object obj2 = UNINITIALIZED;
        if (obj == obj2) {
            synchronized (this) {
                obj = this.instance;
                if (obj == obj2) {
                    // Runs under the lock. The lock is reentrant, so a circular dependency can
                    // call back into this get() on the same thread and set instance before this
                    // line returns.
                    obj = this.delegate.get();
                    Object obj3 = this.instance;
                    // A nested call that cached a different object makes the outer result
                    // ambiguous, so it fails. A nested call that returned the same object is
                    // accepted.
                    if (obj3 != obj2 && obj3 != obj) {
                        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + obj3 + " & " + obj + ". This is likely due to a circular dependency.");
                    }
                    this.instance = obj;
                    this.delegate = null;
                }
            }
        }
        return obj;
    }
}
