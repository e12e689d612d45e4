/*
 * Dagger factory that calls the TOSApi constructor on every get(), taking a fresh value from each
 * of its two providers each time; create() wraps the providers in a new factory.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TOSApi_Factory implements Factory<TOSApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;

  private final Provider<APIExecutor> executorProvider;

  public TOSApi_Factory(Provider<PelnenixAPIClient> apiClientProvider, Provider<APIExecutor> executorProvider) {  
    // These null checks are Java assert statements and run only when assertions are enabled.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
  }

  @Override
  public TOSApi get() {  
    return new TOSApi(apiClientProvider.get(), executorProvider.get());
  }

  public static Factory<TOSApi> create(Provider<PelnenixAPIClient> apiClientProvider, Provider<APIExecutor> executorProvider) {  
    return new TOSApi_Factory(apiClientProvider, executorProvider);
  }
}
