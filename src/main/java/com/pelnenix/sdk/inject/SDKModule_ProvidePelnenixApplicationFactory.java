/*
 * Dagger factory for the PelnenixApplication from SDKModule.providePelnenixApplication. It calls
 * the module on every get and throws NullPointerException when the module returns null, which
 * stops injection at that point.
 */
package com.pelnenix.sdk.inject;

import com.pelnenix.sdk.app.PelnenixApplication;

import dagger.internal.Factory;

/**
 * Dagger factory for providePelnenixApplication.
 */
public final class SDKModule_ProvidePelnenixApplicationFactory implements Factory<PelnenixApplication> {
  private final SDKModule module;

  public SDKModule_ProvidePelnenixApplicationFactory(SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PelnenixApplication get() {
    PelnenixApplication provided = module.providePelnenixApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<PelnenixApplication> create(SDKModule module) {
    return new SDKModule_ProvidePelnenixApplicationFactory(module);
  }
}
