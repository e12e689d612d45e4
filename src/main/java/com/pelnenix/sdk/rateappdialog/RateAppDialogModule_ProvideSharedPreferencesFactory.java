/*
 * Supplies SharedPreferences for injection. Every get() asks the context provider for a Context,
 * passes it to the module's provideSharedPreferences and returns the result, rejecting null.
 */
package com.pelnenix.sdk.rateappdialog;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Asks the module for the default preferences of the context that the provider gives on each
 * get().
 */
public final class RateAppDialogModule_ProvideSharedPreferencesFactory
    implements Factory<SharedPreferences> {
  private final RateAppDialogModule module;

  private final Provider<Context> appContextProvider;

  public RateAppDialogModule_ProvideSharedPreferencesFactory(
      RateAppDialogModule module, Provider<Context> appContextProvider) {
    assert module != null;
    this.module = module;
    // Unchecked when assertions are off; a null provider then fails on the first get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is fetched anew on each call, and this factory holds no SharedPreferences
    // object.
    SharedPreferences provided = module.provideSharedPreferences(appContextProvider.get());
    // A null result throws a NullPointerException, since the module method does not allow null.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SharedPreferences> create(
      RateAppDialogModule module, Provider<Context> appContextProvider) {
    return new RateAppDialogModule_ProvideSharedPreferencesFactory(module, appContextProvider);
  }
}
