/*
 * Supplies a TriggerEventsAnalyzer by calling the module's provideTriggerEventsAnalyzer on every
 * get(); the factory keeps nothing but the module.
 */
package com.pelnenix.sdk.rateappdialog;

import dagger.internal.Factory;

/**
 * Hands out what the module was built with, through its provider method.
 */
public final class RateAppDialogModule_ProvideTriggerEventsAnalyzerFactory implements Factory<TriggerEventsAnalyzer> {
  private final RateAppDialogModule module;

  public RateAppDialogModule_ProvideTriggerEventsAnalyzerFactory(RateAppDialogModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public TriggerEventsAnalyzer get() {
    TriggerEventsAnalyzer provided = module.provideTriggerEventsAnalyzer();
    // A null from the module is not passed on but reported as a NullPointerException, as the
    // method is not @Nullable.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TriggerEventsAnalyzer> create(RateAppDialogModule module) {
    return new RateAppDialogModule_ProvideTriggerEventsAnalyzerFactory(module);
  }
}
