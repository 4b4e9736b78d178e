/*
 * Holds one object and returns it unchanged from every get call, whatever the type value;
 * ofInstance is the factory that rejects null and tags its result with type 1.
 */
package di;

import inject.provider.DelegateProvider;

public final class InstanceProvider implements Provider, DelegateProvider {

  public final int type;
  public final Object instance;

  public InstanceProvider(Object instance, int type) {
    this.type = type;
    this.instance = instance;
  }

  public static InstanceProvider ofInstance(Object instance) {
    if (instance == null) {
      throw new NullPointerException("instance cannot be null");
    }
    return new InstanceProvider(instance, 1);
  }

  @Override
  public Object get() {
    switch (type) {
      case 0:
        return instance;
      default:
        return instance;
    }
  }
  
}
