/*
 * Builds RegisterWithServers objects for Dagger. Every get() asks the three providers for a
 * logger, a configuration and a state, passes them to the constructor, then runs the members
 * injector on the result. Nothing is cached, so each call yields a separate operation; whether the
 * dependencies are shared depends on the providers.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs and injects a new RegisterWithServers. This class keeps no instance itself.
 */
public final class RegisterWithServers_Factory implements Factory<RegisterWithServers> {
  private final MembersInjector<RegisterWithServers> membersInjector;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<Configuration> configProvider;
  private final Provider<State> stateProvider;

  public RegisterWithServers_Factory(
      MembersInjector<RegisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    // Java asserts do nothing unless enabled at run time, so otherwise a null argument is stored
    // here and fails with a NullPointerException only when get() uses it.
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
  public RegisterWithServers get() {
    RegisterWithServers instance = new RegisterWithServers(explicitLoggerProvider.get(), configProvider.get(), stateProvider.get());
    // Runs after the constructor, so any field injection is applied on top of the constructor
    // arguments.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisterWithServers> create(
      MembersInjector<RegisterWithServers> membersInjector,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider) {
    return new RegisterWithServers_Factory(membersInjector, explicitLoggerProvider, configProvider, stateProvider);
  }
}
