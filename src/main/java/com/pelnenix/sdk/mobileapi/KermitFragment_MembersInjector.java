/*
 * Fills KermitFragment's injected fields. The PelnenixFragment members are injected first through
 * the supertype injector, then analytics, redirector and config are each taken from their own
 * provider.
 */
package com.pelnenix.sdk.mobileapi;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.foundations.PelnenixFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KermitFragment_MembersInjector implements MembersInjector<KermitFragment> {
  private final MembersInjector<PelnenixFragment> supertypeInjector;
  private final Provider<KermitSDKAnalytics> analyticsProvider;
  private final Provider<KermitRedirector> redirectorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public KermitFragment_MembersInjector(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<KermitSDKAnalytics> analyticsProvider,
      Provider<KermitRedirector> redirectorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    // These asserts are only checked when JVM assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert redirectorProvider != null;
    this.redirectorProvider = redirectorProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public void injectMembers(KermitFragment instance) {
    // A null instance is rejected with NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected before this class's fields.
    supertypeInjector.injectMembers(instance);
    instance.analytics = analyticsProvider.get();
    instance.redirector = redirectorProvider.get();
    instance.config = configProvider.get();
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<KermitFragment> create(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<KermitSDKAnalytics> analyticsProvider,
      Provider<KermitRedirector> redirectorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    return new KermitFragment_MembersInjector(
        supertypeInjector, analyticsProvider, redirectorProvider, configProvider);
  }
}
