/*
 * Builds PelnenixAPIClient instances for dependency injection from five providers, one for each
 * constructor parameter. create() wraps the providers in a factory, and get() builds a client from
 * what they return.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * {@link Factory} for {@link PelnenixAPIClient} instances.
 */
public final class PelnenixAPIClient_Factory implements Factory<PelnenixAPIClient> {
  /**
   * Providers are held, not resolved. Each get() asks every provider again and builds a new
   * PelnenixAPIClient; this class does not apply the singleton scope.
   */
  private final Provider<NetworkLayer> networkLayerProvider;
  private final Provider<RequestResolverManager> requestResolverManagerProvider;
  private final Provider<APIExecutor> executorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  private final Provider<AccessTokenProvider> accessTokenProvider;

  public PelnenixAPIClient_Factory(Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<APIExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails later, in get().
    assert networkLayerProvider != null;
    this.networkLayerProvider = networkLayerProvider;
    assert requestResolverManagerProvider != null;
    this.requestResolverManagerProvider = requestResolverManagerProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert accessTokenProvider != null;
    this.accessTokenProvider = accessTokenProvider;
  }

  @Override
  public PelnenixAPIClient get() {
    // Arguments follow the constructor's order: network layer, resolver, executor, configuration,
    // token provider.
    return new PelnenixAPIClient(
        networkLayerProvider.get(),
        requestResolverManagerProvider.get(),
        executorProvider.get(),
        configProvider.get(),
        accessTokenProvider.get());
  }

  /**
   * Has the same effect as the constructor, but returns the Factory interface type.
   */
  public static Factory<PelnenixAPIClient> create(
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<APIExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    return new PelnenixAPIClient_Factory(
        networkLayerProvider,
        requestResolverManagerProvider,
        executorProvider,
        configProvider,
        accessTokenProvider);
  }
}
