/*
 * Stateless injection factory held as a single enum constant, whose get() returns a new TimeUtils
 * on each call.
 */
package com.pelnenix.sdk.utils;

import dagger.internal.Factory;

public enum TimeUtils_Factory implements Factory<TimeUtils> {
  INSTANCE;

  @Override
  public TimeUtils get() {  
    return new TimeUtils();
  }

  public static Factory<TimeUtils> create() {
    return INSTANCE;
  }
}
