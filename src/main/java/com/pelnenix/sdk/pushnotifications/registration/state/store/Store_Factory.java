/*
 * Dagger factory that builds a new Store on each get(), passing the foundation configuration its
 * provider supplies at that moment. create() is a static shorthand for the constructor.
 */
package com.pelnenix.sdk.pushnotifications.registration.state.store;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Store_Factory implements Factory<Store> {
  private final Provider<PelnenixFoundationConfiguration> configurationProvider;

  public Store_Factory(Provider<PelnenixFoundationConfiguration> configurationProvider) {
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public Store get() {
    return new Store(configurationProvider.get());
  }

  public static Factory<Store> create(
      Provider<PelnenixFoundationConfiguration> configurationProvider) {
    return new Store_Factory(configurationProvider);
  }
}
