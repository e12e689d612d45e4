/*
 * Builds RegisterWithGoogle objects for dagger from five providers, one per constructor parameter,
 * plus a members injector. get() draws a value from every provider on each call, hands them to the
 * constructor in parameter order, and then runs member injection on the result before returning
 * it. create is a static wrapper over the constructor.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs and injects a new RegisterWithGoogle. This class keeps no instance itself.
 */
public final class RegisterWithGoogle_Factory implements Factory<RegisterWithGoogle> {
  private final MembersInjector<RegisterWithGoogle> membersInjector;
  private final Provider<GcmUtilsProvider> gcmUtilsProviderProvider;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<Configuration> configProvider;
  private final Provider<State> stateProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  public RegisterWithGoogle_Factory(
      MembersInjector<RegisterWithGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    // These asserts run only with assertions enabled; without them a null argument is kept and
    // only shows when get() uses it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert gcmUtilsProviderProvider != null;
    this.gcmUtilsProviderProvider = gcmUtilsProviderProvider;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
    assert foundationConfigProvider != null;
    this.foundationConfigProvider = foundationConfigProvider;
  }

  @Override
  public RegisterWithGoogle get() {
    // Every provider is asked again on each call, so whether instances share the same
    // GcmUtilsProvider, State or configuration objects depends on those providers, not on this
    // factory.
    RegisterWithGoogle instance = new RegisterWithGoogle(gcmUtilsProviderProvider.get(), explicitLoggerProvider.get(), configProvider.get(), stateProvider.get(), foundationConfigProvider.get());
    // Injection after construction sets any members marked for injection, which the constructor
    // does not set.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<RegisterWithGoogle> create(
      MembersInjector<RegisterWithGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<Configuration> configProvider,
      Provider<State> stateProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider) {
    // Takes the same six arguments as the constructor, in the same order.
    return new RegisterWithGoogle_Factory(membersInjector, gcmUtilsProviderProvider, explicitLoggerProvider, configProvider, stateProvider, foundationConfigProvider);
  }
}
