/*
 * Builds UnregisterFromGoogle objects for Dagger. Every get() takes a GcmUtilsProvider, a logger
 * and a state from the three providers, calls the constructor, then lets the members injector
 * finish the object. No instance is kept, so two calls give two operations; whether they share
 * dependencies is up to the providers.
 */
package com.pelnenix.sdk.pushnotifications.registration.execution;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.GcmUtilsProvider;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs and injects a new UnregisterFromGoogle. This class keeps no instance itself.
 */
public final class UnregisterFromGoogle_Factory implements Factory<UnregisterFromGoogle> {
  private final MembersInjector<UnregisterFromGoogle> membersInjector;
  /**
   * A Provider of GcmUtilsProvider. Its get() yields the GcmUtilsProvider handed to the operation,
   * which fetches the GCM utilities only when run() calls its own get().
   */
  private final Provider<GcmUtilsProvider> gcmUtilsProviderProvider;
  private final Provider<ExplicitLogger> explicitLoggerProvider;
  private final Provider<State> stateProvider;

  public UnregisterFromGoogle_Factory(
      MembersInjector<UnregisterFromGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<State> stateProvider) {
    // These asserts only check when assertions are enabled; otherwise a null is stored and
    // surfaces as a NullPointerException in get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert gcmUtilsProviderProvider != null;
    this.gcmUtilsProviderProvider = gcmUtilsProviderProvider;
    assert explicitLoggerProvider != null;
    this.explicitLoggerProvider = explicitLoggerProvider;
    assert stateProvider != null;
    this.stateProvider = stateProvider;
  }

  @Override
  public UnregisterFromGoogle get() {
    UnregisterFromGoogle instance = new UnregisterFromGoogle(gcmUtilsProviderProvider.get(), explicitLoggerProvider.get(), stateProvider.get());
    // Injection follows construction, so constructor values are already in place when member
    // injection runs.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<UnregisterFromGoogle> create(
      MembersInjector<UnregisterFromGoogle> membersInjector,
      Provider<GcmUtilsProvider> gcmUtilsProviderProvider,
      Provider<ExplicitLogger> explicitLoggerProvider,
      Provider<State> stateProvider) {
    return new UnregisterFromGoogle_Factory(membersInjector, gcmUtilsProviderProvider, explicitLoggerProvider, stateProvider);
  }
}
