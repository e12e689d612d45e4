/*
 * Produces the foundation configuration by resolving a Context and a generic configuration from
 * their providers and passing both to SDKModule. Each get() resolves both providers and calls the
 * module again, so sharing depends on the providers passed in. A null result is rejected with a
 * NullPointerException rather than returned.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.config.Foundation;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for providePelnenixFoundationConfiguration.
 */
public final class SDKModule_ProvidePelnenixFoundationConfigurationFactory
    implements Factory<PelnenixFoundationConfiguration> {
  private final SDKModule module;
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixConfiguration<Foundation>> configProvider;

  public SDKModule_ProvidePelnenixFoundationConfigurationFactory(
      SDKModule module,
      Provider<Context> contextProvider,
      Provider<PelnenixConfiguration<Foundation>> configProvider) {
    // These asserts run only with assertions enabled, so a null argument may instead fail at the
    // first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public PelnenixFoundationConfiguration get() {
    PelnenixFoundationConfiguration provided =
        module.providePelnenixFoundationConfiguration(contextProvider.get(), configProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<PelnenixFoundationConfiguration> create(
      SDKModule module,
      Provider<Context> contextProvider,
      Provider<PelnenixConfiguration<Foundation>> configProvider) {
    return new SDKModule_ProvidePelnenixFoundationConfigurationFactory(
        module, contextProvider, configProvider);
  }
}
