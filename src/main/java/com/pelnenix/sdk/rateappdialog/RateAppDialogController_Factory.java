/*
 * Builds RateAppDialogController instances for dependency injection from seven javax.inject
 * providers, one per constructor parameter. The constructor or the static create method stores the
 * providers. Each call to get then asks every provider for a value and passes the results to the
 * controller's constructor in the same order. Nothing here caches the result, so any single shared
 * instance must come from whatever wraps this factory.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.TimeUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateAppDialogController_Factory<E extends java.lang.Enum<E>>
    implements Factory<RateAppDialogController<E>> {
  /**
   * Provider of the application context, from which the controller opens its own rate_app_dialog
   * preferences file and reads the test-option key string.
   */
  private final Provider<Context> appContextProvider;

  /**
   * Provider of the preferences that the controller watches for the test option that forces the
   * dialog to show.
   */
  private final Provider<SharedPreferences> appPrefsProvider;

  private final Provider<TimeUtils> timeUtilsProvider;

  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  private final Provider<BlankDialogProvider> blankDialogProvider;

  private final Provider<TriggerEventsAnalyzer<E>> triggerEventsAnalyzerProvider;

  private final Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider;

  public RateAppDialogController_Factory(
      Provider<Context> appContextProvider,
      Provider<SharedPreferences> appPrefsProvider,
      Provider<TimeUtils> timeUtilsProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider,
      Provider<BlankDialogProvider> blankDialogProvider,
      Provider<TriggerEventsAnalyzer<E>> triggerEventsAnalyzerProvider,
      Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and surfaces as a NullPointerException on the first get.
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert appPrefsProvider != null;
    this.appPrefsProvider = appPrefsProvider;
    assert timeUtilsProvider != null;
    this.timeUtilsProvider = timeUtilsProvider;
    assert foundationConfigProvider != null;
    this.foundationConfigProvider = foundationConfigProvider;
    assert blankDialogProvider != null;
    this.blankDialogProvider = blankDialogProvider;
    assert triggerEventsAnalyzerProvider != null;
    this.triggerEventsAnalyzerProvider = triggerEventsAnalyzerProvider;
    assert rateAppDialogAnalyticsProvider != null;
    this.rateAppDialogAnalyticsProvider = rateAppDialogAnalyticsProvider;
  }

  @Override
  public RateAppDialogController<E> get() {
    // Each call builds a new controller, and each new controller registers its own change listener
    // on the preferences from appPrefsProvider.
    return new RateAppDialogController<E>(
        appContextProvider.get(),
        appPrefsProvider.get(),
        timeUtilsProvider.get(),
        foundationConfigProvider.get(),
        blankDialogProvider.get(),
        triggerEventsAnalyzerProvider.get(),
        rateAppDialogAnalyticsProvider.get());
  }

  /**
   * Static entry point that takes the same arguments as the constructor, lets their types fix E,
   * and returns the result as a Factory.
   */
  public static <E extends java.lang.Enum<E>> Factory<RateAppDialogController<E>> create(
      Provider<Context> appContextProvider,
      Provider<SharedPreferences> appPrefsProvider,
      Provider<TimeUtils> timeUtilsProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider,
      Provider<BlankDialogProvider> blankDialogProvider,
      Provider<TriggerEventsAnalyzer<E>> triggerEventsAnalyzerProvider,
      Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider) {
    return new RateAppDialogController_Factory<E>(
        appContextProvider,
        appPrefsProvider,
        timeUtilsProvider,
        foundationConfigProvider,
        blankDialogProvider,
        triggerEventsAnalyzerProvider,
        rateAppDialogAnalyticsProvider);
  }
}
