/*
 * Factory that builds a new AsyncFutureHelper on each get, asking the provider for the
 * FutureRepository at that moment rather than at construction.
 */
package com.pelnenix.sdk.repository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AsyncFutureHelper_Factory implements Factory<AsyncFutureHelper> {
  private final Provider<FutureRepository> futureRepositoryProvider;

  public AsyncFutureHelper_Factory(Provider<FutureRepository> futureRepositoryProvider) {
    // This check runs only when Java assertions are enabled.
    assert futureRepositoryProvider != null;
    this.futureRepositoryProvider = futureRepositoryProvider;
  }

  @Override
  public AsyncFutureHelper get() {
    return new AsyncFutureHelper(futureRepositoryProvider.get());
  }

  public static Factory<AsyncFutureHelper> create(Provider<FutureRepository> futureRepositoryProvider) {
    return new AsyncFutureHelper_Factory(futureRepositoryProvider);
  }
}
