/*
 * Supplies SigninAnalytics instances for injection, taking an AnalyticsService and a UserService
 * from their providers on each get call; create is a static shortcut for the constructor.
 */
package com.pelnenix.sdk.analytics;

import com.pelnenix.sdk.auth.UserService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SigninAnalytics_Factory implements Factory<SigninAnalytics> {
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<UserService> userServiceProvider;

  public SigninAnalytics_Factory(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<UserService> userServiceProvider) {
    // The asserts check the providers only when assertions are enabled.
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public SigninAnalytics get() {
    // Makes a new instance per call; any sharing of the services depends on the providers and the
    // surrounding scope.
    return new SigninAnalytics(
        analyticsServiceProvider.get(), userServiceProvider.get());
  }

  public static Factory<SigninAnalytics> create(
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<UserService> userServiceProvider) {
    return new SigninAnalytics_Factory(analyticsServiceProvider, userServiceProvider);
  }
}
