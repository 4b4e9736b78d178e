/*
 * Wraps a provider so that its first returned value is cached and reused by every later get call.
 * Both fields are volatile, and get checks the cache outside the lock and again inside it, so
 * threads only take the lock until a value is stored.
 */
package di;

import supply.Supplier;

public final class ScopedProvider implements Supplier {

  public static final Object UNINITIALIZED = new Object();

  public volatile Provider delegate;
  public volatile Object instance;

  public static Supplier wrapProvider(Provider delegate) {
    if ((Object) delegate instanceof ScopedProvider) {
      return delegate;
    }
    ScopedProvider provider = new ScopedProvider();
    provider.instance = UNINITIALIZED;
    provider.delegate = delegate;
    return provider;
  }

  @Override
  public Object get() {
    Object result = instance;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        result = instance;
        if (result == UNINITIALIZED) {
          result = delegate.get();

          // Re-entry by the same thread through delegate.get() can store a value first; if that
          // value differs from this result, the call fails rather than keeping two instances.
          Object currentInstance = instance;
          if (currentInstance != UNINITIALIZED && currentInstance != result) {
            throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                    + currentInstance
                    + " & "
                    + result
                    + ". "
                    + "This is likely due to a circular dependency.");
          }

          instance = result;
          // Dropping the delegate after caching means it is never called again and is no longer
          // referenced here.
          delegate = null;
        }
      }
    }
    return result;
  }
}
