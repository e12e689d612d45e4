/*
 * Builds TOSService objects for injection from three providers, one for each constructor argument,
 * and reads them afresh on every get call. The static create method does the same as calling the
 * constructor.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.auth.SigninService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TOSService_Factory implements Factory<TOSService> {
  private final Provider<TOSApi> tosApiProvider;
  private final Provider<TOSPresenter> presenterProvider;
  private final Provider<SigninService> signinServiceProvider;

  public TOSService_Factory(Provider<TOSApi> tosApiProvider,
      Provider<TOSPresenter> presenterProvider, Provider<SigninService> signinServiceProvider) {  
    // These asserts run only when assertions are enabled; otherwise a null provider fails later,
    // at get.
    assert tosApiProvider != null;
    this.tosApiProvider = tosApiProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;
  }

  @Override
  public TOSService get() {  
    // Each call constructs a new service with its own empty cache, so sharing one instance depends
    // on how this factory is used.
    return new TOSService(tosApiProvider.get(), presenterProvider.get(), signinServiceProvider.get());
  }

  public static Factory<TOSService> create(
      Provider<TOSApi> tosApiProvider,
      Provider<TOSPresenter> presenterProvider,
      Provider<SigninService> signinServiceProvider) {    return new TOSService_Factory(tosApiProvider, presenterProvider, signinServiceProvider);
  }
}
