/*
 * Dagger factory for RequestResolverManager; each get() asks the provider for a
 * RequestResolverProvider and builds a new manager around it, keeping no instance of its own.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RequestResolverManager_Factory implements Factory<RequestResolverManager> {
  private final Provider<RequestResolverProvider> resolverProvider;

  public RequestResolverManager_Factory(Provider<RequestResolverProvider> resolverProvider) {  
    // Checked only when assertions are enabled.
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public RequestResolverManager get() {  
    return new RequestResolverManager(
        resolverProvider.get());
  }

  public static Factory<RequestResolverManager> create(Provider<RequestResolverProvider> resolverProvider) {  
    return new RequestResolverManager_Factory(resolverProvider);
  }
}
