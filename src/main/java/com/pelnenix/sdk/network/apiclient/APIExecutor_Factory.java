/*
 * A single enum instance hands out a new APIExecutor on every get(); create() returns that
 * instance.
 */
package com.pelnenix.sdk.network.apiclient;

import dagger.internal.Factory;

public enum APIExecutor_Factory implements Factory<APIExecutor> {
  INSTANCE;

  @Override
  public APIExecutor get() {
    return new APIExecutor();
  }

  public static Factory<APIExecutor> create() {
    return INSTANCE;
  }
}
