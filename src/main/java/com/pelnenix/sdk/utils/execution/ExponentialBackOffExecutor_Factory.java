/*
 * Lets Dagger obtain ExponentialBackOffExecutor through one shared enum constant; each get call
 * constructs a fresh executor.
 */
package com.pelnenix.sdk.utils.execution;

import dagger.internal.Factory;

public enum ExponentialBackOffExecutor_Factory implements Factory<ExponentialBackOffExecutor> {
  INSTANCE;

  @Override
  public ExponentialBackOffExecutor get() {
    return new ExponentialBackOffExecutor();
  }

  public static Factory<ExponentialBackOffExecutor> create() {
    return INSTANCE;
  }
}
