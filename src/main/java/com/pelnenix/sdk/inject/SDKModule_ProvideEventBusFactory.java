/*
 * Dagger factory for the EventBus from SDKModule.provideEventBus. Each get delegates to the module
 * and refuses a null result with a NullPointerException, so injected classes never receive a null
 * bus.
 */
package com.pelnenix.sdk.inject;

import de.greenrobot.event.EventBus;

import dagger.internal.Factory;

/**
 * Dagger factory for provideEventBus.
 */
public final class SDKModule_ProvideEventBusFactory implements Factory<EventBus> {
  private final SDKModule module;

  public SDKModule_ProvideEventBusFactory(SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public EventBus get() {
    EventBus provided = module.provideEventBus();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<EventBus> create(SDKModule module) {
    return new SDKModule_ProvideEventBusFactory(module);
  }
}
