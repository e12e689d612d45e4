/*
 * Dagger factory for PelnenixFoundationConfiguration. Each get() fetches the context, the
 * Foundation-typed configuration, the debug flag and the version code from their providers and
 * passes them to the constructor. That constructor switches the configuration into foundation mode
 * and creates a new session ID, so every object built here starts its own session.
 */
package com.pelnenix.sdk.config;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixFoundationConfiguration_Factory implements Factory<PelnenixFoundationConfiguration> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixConfiguration<Foundation>> configProvider;
  private final Provider<Boolean> isDebugBuildProvider;
  private final Provider<Integer> versionCodeProvider;

  public PelnenixFoundationConfiguration_Factory(Provider<Context> contextProvider,
      Provider<PelnenixConfiguration<Foundation>> configProvider,
      Provider<Boolean> isDebugBuildProvider,
      Provider<Integer> versionCodeProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert isDebugBuildProvider != null;
    this.isDebugBuildProvider = isDebugBuildProvider;
    assert versionCodeProvider != null;
    this.versionCodeProvider = versionCodeProvider;
  }

  @Override
  public PelnenixFoundationConfiguration get() {  
    return new PelnenixFoundationConfiguration(
        contextProvider.get(), configProvider.get(), isDebugBuildProvider.get(), versionCodeProvider.get());
  }

  public static Factory<PelnenixFoundationConfiguration> create(Provider<Context> contextProvider,
      Provider<PelnenixConfiguration<Foundation>> configProvider,
      Provider<Boolean> isDebugBuildProvider,
      Provider<Integer> versionCodeProvider) {  
    return new PelnenixFoundationConfiguration_Factory(contextProvider, configProvider, isDebugBuildProvider, versionCodeProvider);
  }
}
