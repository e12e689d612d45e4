/*
 * Builds a NetworkLayer from three providers, fetching Context, APIExecutor and configuration
 * fresh on each get(). Every get() therefore constructs a new NetworkLayer, with its own started
 * request queue.
 */
package com.pelnenix.sdk.network.apiclient;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkLayer_Factory implements Factory<NetworkLayer> {
  private final Provider<Context> contextProvider;
  private final Provider<APIExecutor> executorProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public NetworkLayer_Factory(
      Provider<Context> contextProvider, Provider<APIExecutor> executorProvider,
          Provider<PelnenixFoundationConfiguration> configProvider) {  
    // Java assert statements run only when assertions are enabled; otherwise a null provider gets
    // through and fails later in get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert executorProvider != null;
    this.executorProvider = executorProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public NetworkLayer get() {  
    return new NetworkLayer(contextProvider.get(), executorProvider.get(), configProvider.get());
  }

  /**
   * A static shortcut that does the same as the constructor.
   */
  public static Factory<NetworkLayer> create(
      Provider<Context> contextProvider, Provider<APIExecutor> executorProvider,
          Provider<PelnenixFoundationConfiguration> configProvider) {  
    return new NetworkLayer_Factory(contextProvider, executorProvider, configProvider);
  }
}
