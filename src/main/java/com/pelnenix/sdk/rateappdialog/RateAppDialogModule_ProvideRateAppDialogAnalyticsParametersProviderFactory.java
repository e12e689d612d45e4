/*
 * Dagger factory that, on each get(), calls the module's
 * provideRateAppDialogAnalyticsParametersProvider and returns its result unchanged.
 */
package com.pelnenix.sdk.rateappdialog;

import dagger.internal.Factory;

/**
 * Hands out what the module was built with, through its provider method.
 */
public final class RateAppDialogModule_ProvideRateAppDialogAnalyticsParametersProviderFactory implements Factory<RateAppDialogAnalyticsParametersProvider> {
  private final RateAppDialogModule module;

  public RateAppDialogModule_ProvideRateAppDialogAnalyticsParametersProviderFactory(RateAppDialogModule module) {
    // A null module passes when assertions are disabled and only fails at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RateAppDialogAnalyticsParametersProvider get() {
    RateAppDialogAnalyticsParametersProvider provided = module.provideRateAppDialogAnalyticsParametersProvider();
    // The provider method is not marked @Nullable, so a null from it becomes a
    // NullPointerException here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RateAppDialogAnalyticsParametersProvider> create(RateAppDialogModule module) {
    return new RateAppDialogModule_ProvideRateAppDialogAnalyticsParametersProviderFactory(module);
  }
}
