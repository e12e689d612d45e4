/*
 * Dagger factory for the Context from SDKModule.provideContext. It asks the module each time get
 * runs and throws NullPointerException straight away if the module returns null.
 */
package com.pelnenix.sdk.inject;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Dagger factory for provideContext.
 */
public final class SDKModule_ProvideContextFactory implements Factory<Context> {
  private final SDKModule module;

  public SDKModule_ProvideContextFactory(SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(SDKModule module) {
    return new SDKModule_ProvideContextFactory(module);
  }
}
