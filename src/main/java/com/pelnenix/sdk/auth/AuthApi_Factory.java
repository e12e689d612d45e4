/*
 * A Dagger factory that builds a new AuthApi on every get(), each time pulling the main client,
 * the legacy client and the configuration from their providers. Any scoping therefore comes from
 * the providers passed in, not from this class. create() is the static entry point the generated
 * component uses.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthApi_Factory implements Factory<AuthApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;
  private final Provider<PelnenixLegacyAPIClient> legacyApiClientProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public AuthApi_Factory(
      Provider<PelnenixAPIClient> apiClientProvider,
      Provider<PelnenixLegacyAPIClient> legacyApiClientProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    // Java assert statements only run when assertions are enabled, so without them a null provider
    // is stored silently and fails later, in get().
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert legacyApiClientProvider != null;
    this.legacyApiClientProvider = legacyApiClientProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public AuthApi get() {
    return new AuthApi(
        apiClientProvider.get(), legacyApiClientProvider.get(), configProvider.get());
  }

  public static Factory<AuthApi> create(
      Provider<PelnenixAPIClient> apiClientProvider,
      Provider<PelnenixLegacyAPIClient> legacyApiClientProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    return new AuthApi_Factory(apiClientProvider, legacyApiClientProvider, configProvider);
  }
}
