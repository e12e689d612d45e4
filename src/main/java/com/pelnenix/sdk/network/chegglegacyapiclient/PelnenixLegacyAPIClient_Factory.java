/*
 * Dagger factory for PelnenixLegacyAPIClient. It keeps one provider per constructor argument and a
 * members injector. get() asks each provider once, passes the five values to the constructor in
 * parameter order, then runs member injection on the new client, so injected fields are set only
 * after the constructor has returned. Each get() builds a new client; the factory keeps none.
 */
package com.pelnenix.sdk.network.chegglegacyapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PelnenixLegacyAPIClient_Factory implements Factory<PelnenixLegacyAPIClient> {
  private final MembersInjector<PelnenixLegacyAPIClient> membersInjector;
  private final Provider<NetworkLayer> networkLayerProvider;
  private final Provider<RequestResolverManager> requestResolverManagerProvider;
  private final Provider<APIExecutor> executorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  private final Provider<AccessTokenProvider> accessTokenProvider;

  public PelnenixLegacyAPIClient_Factory(
      MembersInjector<PelnenixLegacyAPIClient> membersInjector,
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<APIExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    // Each assert checks only when assertions are enabled; otherwise a null is stored and shows up
    // only when get() uses it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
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
  public PelnenixLegacyAPIClient get() {
    PelnenixLegacyAPIClient instance =
        new PelnenixLegacyAPIClient(
            networkLayerProvider.get(),
            requestResolverManagerProvider.get(),
            executorProvider.get(),
            configProvider.get(),
            accessTokenProvider.get());
    // Member injection follows construction, so the constructor cannot rely on injected fields.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<PelnenixLegacyAPIClient> create(
      MembersInjector<PelnenixLegacyAPIClient> membersInjector,
      Provider<NetworkLayer> networkLayerProvider,
      Provider<RequestResolverManager> requestResolverManagerProvider,
      Provider<APIExecutor> executorProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<AccessTokenProvider> accessTokenProvider) {
    // Takes the same six arguments as the constructor, in the same order, and adds nothing beyond
    // it.
    return new PelnenixLegacyAPIClient_Factory(
        membersInjector,
        networkLayerProvider,
        requestResolverManagerProvider,
        executorProvider,
        configProvider,
        accessTokenProvider);
  }
}
