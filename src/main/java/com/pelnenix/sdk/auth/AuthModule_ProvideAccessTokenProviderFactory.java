package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Delegates to AuthModule, resolving PelnenixUser through its provider on each get().
 */
public final class AuthModule_ProvideAccessTokenProviderFactory implements Factory<AccessTokenProvider> {
  private final AuthModule module;
  private final Provider<PelnenixUser> pelnenixUserProvider;

  public AuthModule_ProvideAccessTokenProviderFactory(AuthModule module,
      Provider<PelnenixUser> pelnenixUserProvider) {
    assert module != null;
    this.module = module;
    assert pelnenixUserProvider != null;
    this.pelnenixUserProvider = pelnenixUserProvider;
  }

  @Override
  public AccessTokenProvider get() {
    AccessTokenProvider provided = module.provideAccessTokenProvider(pelnenixUserProvider.get());
    // The @Provides method is not marked @Nullable, so a null PelnenixUser is rejected here instead
    // of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccessTokenProvider> create(AuthModule module,
      Provider<PelnenixUser> pelnenixUserProvider) {
    return new AuthModule_ProvideAccessTokenProviderFactory(module, pelnenixUserProvider);
  }
}
