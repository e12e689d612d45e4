/*
 * Builds UnregisterWithServers objects for Dagger. Each get() draws a logger, a configuration and
 * a state from the providers, constructs the operation with them, then applies the members
 * injector. The factory holds only providers, so every call gives a new operation; sharing of the
 * dependencies depends on how each provider is scoped.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs and injects a new UnregisterWithServers. This class keeps no instance itself.
 */
public final class UnregisterWithServers_Factory implements Factory<UnregisterWithServers> {
  private final MembersInjector<UnregisterWithServers> membersInjector;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<Configuration> configProvider;
  private final Provider<State> stateProvider;

  public UnregisterWithServers_Factory(
      MembersInjector<UnregisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    // With assertions disabled, which is the default, a null is accepted here and only fails once
    // get() dereferences it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public UnregisterWithServers get() {
    UnregisterWithServers instance = new UnregisterWithServers(explicitLoggerProvider.get(), configProvider.get(), stateProvider.get());
    // Member injection comes after the constructor has set the final fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UnregisterWithServers> create(
      MembersInjector<UnregisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    // Static equivalent of the constructor.
    return new UnregisterWithServers_Factory(membersInjector, explicitLoggerProvider, configProvider, stateProvider);
  }
}
