/*
 * Builds KermitSDKAnalytics instances for Dagger: each get() call pulls an AnalyticsService and a
 * PelnenixFoundationConfiguration from their providers, constructs a new instance and then runs
 * the members injector on it.
 */
package com.pelnenix.sdk.mobileapi;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class KermitSDKAnalytics_Factory implements Factory<KermitSDKAnalytics> {
  private final MembersInjector<KermitSDKAnalytics> membersInjector;
  private final Provider<AnalyticsService> analyticsProvider;
  private final Provider<PelnenixFoundationConfiguration> configurationProvider;

  public KermitSDKAnalytics_Factory(
      MembersInjector<KermitSDKAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsProvider,
      Provider<PelnenixFoundationConfiguration> configurationProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null argument is stored
    // and throws later inside get().
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert configurationProvider != null;
    this.configurationProvider = configurationProvider;
  }

  @Override
  public KermitSDKAnalytics get() {
    KermitSDKAnalytics instance =
        new KermitSDKAnalytics(analyticsProvider.get(), configurationProvider.get());
    // Member injection runs after construction, so injected members are set on a fully built
    // object before it is returned.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<KermitSDKAnalytics> create(
      MembersInjector<KermitSDKAnalytics> membersInjector,
      Provider<AnalyticsService> analyticsProvider,
      Provider<PelnenixFoundationConfiguration> configurationProvider) {
    return new KermitSDKAnalytics_Factory(membersInjector, analyticsProvider, configurationProvider);
  }
}
