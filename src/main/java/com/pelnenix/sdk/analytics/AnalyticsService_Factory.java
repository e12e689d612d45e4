/*
 * Builds AnalyticsService from three injected providers: the context, the foundation configuration
 * and the Application whose lifecycle the service hooks; create wraps the constructor.
 */
package com.pelnenix.sdk.analytics;

import android.app.Application;
import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsService_Factory implements Factory<AnalyticsService> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixFoundationConfiguration> appConfigProvider;
  private final Provider<Application> applicationProvider;

  public AnalyticsService_Factory(
      Provider<Context> contextProvider,
      Provider<PelnenixFoundationConfiguration> appConfigProvider,
      Provider<Application> applicationProvider) {
    // These asserts reject null providers only when the JVM runs with assertions enabled;
    // otherwise a null provider fails later, in get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AnalyticsService get() {
    // Every call constructs a new service, which reruns all SDK setup and registers another
    // lifecycle listener, so reuse depends on the caller's scoping.
    return new AnalyticsService(
        contextProvider.get(), appConfigProvider.get(), applicationProvider.get());
  }

  public static Factory<AnalyticsService> create(
      Provider<Context> contextProvider,
      Provider<PelnenixFoundationConfiguration> appConfigProvider,
      Provider<Application> applicationProvider) {
    return new AnalyticsService_Factory(contextProvider, appConfigProvider, applicationProvider);
  }
}
