/*
 * Injection factory for PelnenixCookieManager that takes its Context from a provider.
 */
package com.pelnenix.sdk.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new PelnenixCookieManager from the context provider; this factory caches
 * nothing.
 */
public final class PelnenixCookieManager_Factory implements Factory<PelnenixCookieManager> {
  private final Provider<Context> contextProvider;

  public PelnenixCookieManager_Factory(Provider<Context> contextProvider) {  
    // Only enforced when JVM assertions are enabled; otherwise a null provider fails at get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PelnenixCookieManager get() {  
    return new PelnenixCookieManager(contextProvider.get());
  }

  public static Factory<PelnenixCookieManager> create(Provider<Context> contextProvider) {
    // Equivalent to calling the constructor directly.
    return new PelnenixCookieManager_Factory(contextProvider);
  }
}
