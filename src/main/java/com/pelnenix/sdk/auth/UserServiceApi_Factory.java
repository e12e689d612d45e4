/*
 * Dagger factory that builds a new UserServiceApi on each get() call, asking the provider for the
 * API client at that moment rather than at construction.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserServiceApi_Factory implements Factory<UserServiceApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;

  public UserServiceApi_Factory(Provider<PelnenixAPIClient> apiClientProvider) {  
    // This null check runs only when Java assertions are enabled.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public UserServiceApi get() {  
    return new UserServiceApi(
        apiClientProvider.get());
  }

  public static Factory<UserServiceApi> create(Provider<PelnenixAPIClient> apiClientProvider) {  
    return new UserServiceApi_Factory(apiClientProvider);
  }
}
