/*
 * Adds no members of its own; Provider is InstanceProvider under this package.
 */
package inject.provider;

import injection.InstanceProvider;

public interface Provider extends InstanceProvider {
}
