/*
 * Dagger factory that returns the Application from SDKModule.provideApplication. The module is
 * called on every get, and a null result becomes a NullPointerException at the point of injection
 * rather than surfacing later.
 */
package com.pelnenix.sdk.inject;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Dagger factory for provideApplication.
 */
public final class SDKModule_ProvideApplicationFactory implements Factory<Application> {
  private final SDKModule module;

  public SDKModule_ProvideApplicationFactory(SDKModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.provideApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(SDKModule module) {
    return new SDKModule_ProvideApplicationFactory(module);
  }
}
