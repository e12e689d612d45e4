/*
 * Wraps SDKModule's provider of the generic configuration as a Factory. It calls the module again
 * on every get(), caches nothing itself, and rejects a null result with a NullPointerException
 * instead of returning it.
 */
package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.config.PelnenixConfiguration;
import com.pelnenix.sdk.config.Foundation;

import dagger.internal.Factory;

/**
 * Dagger factory for providePelnenixConfigurationFoundation.
 */
public final class SDKModule_ProvidePelnenixConfigurationFoundationFactory
    implements Factory<PelnenixConfiguration<Foundation>> {
  private final SDKModule module;

  public SDKModule_ProvidePelnenixConfigurationFoundationFactory(SDKModule module) {
    // Checked only when assertions are enabled, so otherwise a null module fails at the first
    // get().
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixConfiguration<Foundation> get() {
    PelnenixConfiguration<Foundation> provided = module.providePelnenixConfigurationFoundation();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixConfiguration<Foundation>> create(SDKModule module) {
    return new SDKModule_ProvidePelnenixConfigurationFoundationFactory(module);
  }
}
