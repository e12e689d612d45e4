/*
 * Injection factory that builds a GcmUtilsProvider by taking one GooglePlayServicesUtils and one
 * Context from its two providers on every get() call.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GcmUtilsProvider_Factory implements Factory<GcmUtilsProvider> {
  private final Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider;

  private final Provider<Context> appContextProvider;

  public GcmUtilsProvider_Factory(
      Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider,
      Provider<Context> appContextProvider) {  
    // These asserts only run when JVM assertions are enabled; otherwise a null provider is
    // accepted here and fails later, inside get().
    assert googlePlayServicesUtilsProvider != null;
    this.googlePlayServicesUtilsProvider = googlePlayServicesUtilsProvider;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GcmUtilsProvider get() {  
    // The providers are queried on each call, so each get() pulls fresh dependencies and builds a
    // new GcmUtilsProvider.
    return new GcmUtilsProvider(googlePlayServicesUtilsProvider.get(), appContextProvider.get());
  }

  public static Factory<GcmUtilsProvider> create(
      Provider<GooglePlayServicesUtils> googlePlayServicesUtilsProvider,
      Provider<Context> appContextProvider) {
    // Equivalent to calling the constructor directly.
    return new GcmUtilsProvider_Factory(googlePlayServicesUtilsProvider, appContextProvider);
  }
}
