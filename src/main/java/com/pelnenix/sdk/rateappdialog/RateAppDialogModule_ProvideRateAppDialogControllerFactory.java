/*
 * Turns RateAppDialogModule's provideRateAppDialogController method into a Dagger Factory. The
 * constructor or create stores the module and six providers. Each get then resolves every
 * provider, hands the values to the module method in parameter order and returns its result. No
 * SharedPreferences provider is held because the module method fetches the default preferences
 * itself.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.TimeUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RateAppDialogModule_ProvideRateAppDialogControllerFactory
    implements Factory<RateAppDialogController> {
  /**
   * The module whose provideRateAppDialogController call does the actual building.
   */
  private final RateAppDialogModule module;

  private final Provider<Context> appContextProvider;

  private final Provider<TimeUtils> timeUtilsProvider;

  private final Provider<PelnenixFoundationConfiguration> foundationConfigProvider;

  private final Provider<BlankDialogProvider> blankDialogProvider;

  private final Provider<TriggerEventsAnalyzer> triggerEventsAnalyzerProvider;

  private final Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider;

  public RateAppDialogModule_ProvideRateAppDialogControllerFactory(
      RateAppDialogModule module,
      Provider<Context> appContextProvider,
      Provider<TimeUtils> timeUtilsProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider,
      Provider<BlankDialogProvider> blankDialogProvider,
      Provider<TriggerEventsAnalyzer> triggerEventsAnalyzerProvider,
      Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider) {
    // Assertions run only when enabled, so by default a null module or provider is kept and fails
    // on the first get.
    assert module != null;
    this.module = module;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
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
  public RateAppDialogController get() {
    // Nothing is cached here: each call runs the module method, which creates a new controller
    // that registers a new listener on the default preferences.
    RateAppDialogController provided =
        module.provideRateAppDialogController(
            appContextProvider.get(),
            timeUtilsProvider.get(),
            foundationConfigProvider.get(),
            blankDialogProvider.get(),
            triggerEventsAnalyzerProvider.get(),
            rateAppDialogAnalyticsProvider.get());
    // Enforces that a @Provides method without @Nullable never yields null; the module method
    // shown always returns a new object, so with that module this throw is not reached.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static counterpart of the constructor, taking the same arguments in the same order and
   * returning the result as a Factory.
   */
  public static Factory<RateAppDialogController> create(
      RateAppDialogModule module,
      Provider<Context> appContextProvider,
      Provider<TimeUtils> timeUtilsProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigProvider,
      Provider<BlankDialogProvider> blankDialogProvider,
      Provider<TriggerEventsAnalyzer> triggerEventsAnalyzerProvider,
      Provider<RateAppDialogAnalytics> rateAppDialogAnalyticsProvider) {
    return new RateAppDialogModule_ProvideRateAppDialogControllerFactory(
        module,
        appContextProvider,
        timeUtilsProvider,
        foundationConfigProvider,
        blankDialogProvider,
        triggerEventsAnalyzerProvider,
        rateAppDialogAnalyticsProvider);
  }
}
