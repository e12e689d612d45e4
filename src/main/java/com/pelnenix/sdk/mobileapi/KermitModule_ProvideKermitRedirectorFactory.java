/*
 * Dagger factory for the KermitRedirector from KermitModule.provideKermitRedirector. The module is
 * called on each get, and a null result is rejected with a NullPointerException so no consumer is
 * handed a null redirector.
 */
package com.pelnenix.sdk.mobileapi;

import dagger.internal.Factory;

/**
 * Dagger factory for provideKermitRedirector.
 */
public final class KermitModule_ProvideKermitRedirectorFactory implements Factory<KermitRedirector> {
  private final KermitModule module;

  public KermitModule_ProvideKermitRedirectorFactory(KermitModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public KermitRedirector get() {
    KermitRedirector provided = module.provideKermitRedirector();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<KermitRedirector> create(KermitModule module) {
    return new KermitModule_ProvideKermitRedirectorFactory(module);
  }
}
