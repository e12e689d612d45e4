/*
 * Builds AnalyticsAgent instances for dependency injection by pulling an AnalyticsService from the
 * stored provider each time get is called; create is a static shortcut for the constructor.
 */
package com.pelnenix.sdk.analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsAgent_Factory implements Factory<AnalyticsAgent> {
  private final Provider<AnalyticsService> analyticsServiceProvider;

  public AnalyticsAgent_Factory(
      Provider<AnalyticsService> analyticsServiceProvider) {
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
  }

  /**
   * Asks the provider again on every call, so whether agents share one service depends on that
   * provider's scope.
   */
  @Override
  public AnalyticsAgent get() {
    return new AnalyticsAgent(
        analyticsServiceProvider.get());
  }

  public static Factory<AnalyticsAgent> create(
      Provider<AnalyticsService> analyticsServiceProvider) {
    return new AnalyticsAgent_Factory(analyticsServiceProvider);
  }
}
