/*
 * Dagger Factory that builds an RxApiClient from a BaseApiClient provider and a PollingLog
 * provider, and creates a new instance on each get() call.
 */
package com.pelnenix.tutors.networking;

import com.pelnenix.tutors.sync.PollingLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RxApiClient_Factory implements Factory<RxApiClient> {
  private final Provider<BaseApiClient> apiClientProvider;
  private final Provider<PollingLog> pollingLogProvider;

  public RxApiClient_Factory(
      Provider<BaseApiClient> apiClientProvider, Provider<PollingLog> pollingLogProvider) {
    // These checks are assert statements, so they run only when assertions are enabled.
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert pollingLogProvider != null;
    this.pollingLogProvider = pollingLogProvider;
  }

  @Override
  public RxApiClient get() {
    // Each get() builds a fresh client, which in turn creates a new Goro.
    return new RxApiClient(apiClientProvider.get(), pollingLogProvider.get());
  }

  public static Factory<RxApiClient> create(
      Provider<BaseApiClient> apiClientProvider, Provider<PollingLog> pollingLogProvider) {
    return new RxApiClient_Factory(apiClientProvider, pollingLogProvider);
  }
}
