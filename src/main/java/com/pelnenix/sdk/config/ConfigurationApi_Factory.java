/*
 * Dagger factory that constructs a fresh ConfigurationApi per get(), asking the API-client
 * provider for its client at that time.
 */
package com.pelnenix.sdk.config;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConfigurationApi_Factory implements Factory<ConfigurationApi> {
  private final Provider<PelnenixAPIClient> apiClientProvider;

  public ConfigurationApi_Factory(Provider<PelnenixAPIClient> apiClientProvider) {  
    // A null provider is caught here only when assertions are enabled.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ConfigurationApi get() {  
    return new ConfigurationApi(
        apiClientProvider.get());
  }

  public static Factory<ConfigurationApi> create(Provider<PelnenixAPIClient> apiClientProvider) {  
    return new ConfigurationApi_Factory(apiClientProvider);
  }
}
