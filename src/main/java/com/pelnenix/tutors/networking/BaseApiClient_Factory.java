/*
 * Dagger Factory that builds a BaseApiClient from a NetworkLayer provider and a UserInfo provider,
 * and creates a new instance on each get() call.
 */
package com.pelnenix.tutors.networking;

import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BaseApiClient_Factory implements Factory<BaseApiClient> {
  private final Provider<NetworkLayer> networkLayerProvider;
  private final Provider<UserInfo> userInfoProvider;

  public BaseApiClient_Factory(
      Provider<NetworkLayer> networkLayerProvider, Provider<UserInfo> userInfoProvider) {
    // These null checks are assert statements, so they run only when the JVM has assertions
    // enabled.
    assert networkLayerProvider != null;
    this.networkLayerProvider = networkLayerProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  public BaseApiClient get() {
    // Both providers are resolved on every get(), not when the factory is built.
    return new BaseApiClient(networkLayerProvider.get(), userInfoProvider.get());
  }

  public static Factory<BaseApiClient> create(
      Provider<NetworkLayer> networkLayerProvider, Provider<UserInfo> userInfoProvider) {
    return new BaseApiClient_Factory(networkLayerProvider, userInfoProvider);
  }
}
