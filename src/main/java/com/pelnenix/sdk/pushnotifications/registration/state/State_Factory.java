/*
 * Dagger factory for State. It holds providers for the three constructor dependencies, and on each
 * get() it pulls one value from each and builds a new State, so whether the results are shared
 * depends on the providers and the component that uses this factory.
 */
package com.pelnenix.sdk.pushnotifications.registration.state;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.store.Store;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class State_Factory implements Factory<State> {
  private final Provider<Configuration> configProvider;

  private final Provider<Store> storeProvider;

  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  public State_Factory(
      Provider<Configuration> configProvider,
      Provider<Store> storeProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    // These asserts reject null providers only when assertions are enabled at runtime; otherwise
    // the fields are set without a check.
    assert configProvider != null;
    this.configProvider = configProvider;
    assert storeProvider != null;
    this.storeProvider = storeProvider;
    assert foundationConfigProvider != null;
    this.foundationConfigProvider = foundationConfigProvider;
  }

  @Override
  public State get() {
    // Arguments are passed in constructor order: push configuration, store, then foundation
    // configuration.
    return new State(
        configProvider.get(), storeProvider.get(), foundationConfigProvider.get());
  }

  public static Factory<State> create(
      Provider<Configuration> configProvider,
      Provider<Store> storeProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    return new State_Factory(configProvider, storeProvider, foundationConfigProvider);
  }
}
