/*
 * Creates ExplicitLogger instances for the dependency injector, reading the application context
 * and TimeUtils from providers on each get() call rather than when the factory is built.
 */
package com.pelnenix.sdk.log;

import android.content.Context;

import com.pelnenix.sdk.utils.TimeUtils;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExplicitLogger_Factory implements Factory<ExplicitLogger> {

  private final Provider<Context> appContextProvider;
  private final Provider<TimeUtils> timeUtilsProvider;

  public ExplicitLogger_Factory(
      Provider<Context> appContextProvider, Provider<TimeUtils> timeUtilsProvider) {
    // Java asserts run only when assertions are enabled, so otherwise a null provider surfaces as
    // a NullPointerException in get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
    assert timeUtilsProvider != null;
    this.timeUtilsProvider = timeUtilsProvider;
  }

  @Override
  public ExplicitLogger get() {
    // Nothing is cached here: every call builds a new logger.
    return new ExplicitLogger(appContextProvider.get(), timeUtilsProvider.get());
  }

  public static Factory<ExplicitLogger> create(
      Provider<Context> appContextProvider, Provider<TimeUtils> timeUtilsProvider) {
    return new ExplicitLogger_Factory(appContextProvider, timeUtilsProvider);
  }
}
