/*
 * Injection factory that builds a new GooglePlayServicesUtils from the Context provider on each
 * get() call.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GooglePlayServicesUtils_Factory implements Factory<GooglePlayServicesUtils> {
  private final Provider<Context> appContextProvider;

  public GooglePlayServicesUtils_Factory(Provider<Context> appContextProvider) {  
    // Only enforced when JVM assertions are enabled; otherwise a null provider fails at get().
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public GooglePlayServicesUtils get() {  
    return new GooglePlayServicesUtils(appContextProvider.get());
  }

  public static Factory<GooglePlayServicesUtils> create(Provider<Context> appContextProvider) {
    return new GooglePlayServicesUtils_Factory(appContextProvider);
  }
}
