/*
 * Factory that builds a new FutureRepository on each get from an EventBus taken from the provider;
 * the repository registers itself on that bus.
 */
package com.pelnenix.sdk.repository;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class FutureRepository_Factory implements Factory<FutureRepository> {
  private final Provider<EventBus> eventBusProvider;

  public FutureRepository_Factory(Provider<EventBus> eventBusProvider) {
    // Checked only when Java assertions are enabled.
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public FutureRepository get() {
    return new FutureRepository(eventBusProvider.get());
  }

  public static Factory<FutureRepository> create(Provider<EventBus> eventBusProvider) {
    return new FutureRepository_Factory(eventBusProvider);
  }
}
