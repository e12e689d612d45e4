/*
 * Dagger factory for RateAppDialogAnalytics. Each get() pulls the application context, analytics
 * service and parameters provider from their providers, calls the constructor, then runs the
 * members injector on the new object before returning it. Members injection must come after
 * construction because it works on an existing instance.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateAppDialogAnalytics_Factory implements Factory<RateAppDialogAnalytics> {
  /**
   * Fills the injectable fields and methods of the built instance, including any declared in its
   * superclasses.
   */
  private final MembersInjector<RateAppDialogAnalytics> membersInjector;

  private final Provider<Context> appContextProvider;

  private final Provider<AnalyticsService> analyticsServiceProvider;

  private final Provider<RateAppDialogAnalyticsParametersProvider>
      rateAppDialogAnalyticsParametersProvider;

  public RateAppDialogAnalytics_Factory(
      MembersInjector<RateAppDialogAnalytics> membersInjector,
      Provider<Context> appContextProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RateAppDialogAnalyticsParametersProvider>
          rateAppDialogAnalyticsParametersProvider) {
    // These asserts reject null arguments only when assertions are enabled at runtime.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert rateAppDialogAnalyticsParametersProvider != null;
    this.rateAppDialogAnalyticsParametersProvider = rateAppDialogAnalyticsParametersProvider;
  }

  @Override
  public RateAppDialogAnalytics get() {
    // Each call pulls a fresh value from each provider and builds a separate instance.
    RateAppDialogAnalytics instance =
        new RateAppDialogAnalytics(
            appContextProvider.get(),
            analyticsServiceProvider.get(),
            rateAppDialogAnalyticsParametersProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static shorthand that takes the same four arguments, in the same order, as the constructor.
   */
  public static Factory<RateAppDialogAnalytics> create(
      MembersInjector<RateAppDialogAnalytics> membersInjector,
      Provider<Context> appContextProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<RateAppDialogAnalyticsParametersProvider>
          rateAppDialogAnalyticsParametersProvider) {
    return new RateAppDialogAnalytics_Factory(
        membersInjector,
        appContextProvider,
        analyticsServiceProvider,
        rateAppDialogAnalyticsParametersProvider);
  }
}
