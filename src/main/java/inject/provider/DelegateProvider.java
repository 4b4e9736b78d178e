/*
 * Marker subtype of Provider; ScopedProvider.of takes one and wraps it.
 */
package inject.provider;

public interface DelegateProvider extends Provider {
}
