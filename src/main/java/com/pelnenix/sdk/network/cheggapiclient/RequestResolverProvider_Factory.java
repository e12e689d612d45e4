/*
 * Dependency-free factory held as a single enum constant; each get() still returns a new
 * RequestResolverProvider.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import dagger.internal.Factory;

public enum RequestResolverProvider_Factory implements Factory<RequestResolverProvider> {
  INSTANCE;

  @Override
  public RequestResolverProvider get() {
    return new RequestResolverProvider();
  }

  public static Factory<RequestResolverProvider> create() {
    return INSTANCE;
  }
}
