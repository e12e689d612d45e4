package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

/**
 * <p>Dagger Factory for {@link FacebookService}.</p>
 *
 */
public enum FacebookService_Factory implements Factory<FacebookService> {
  INSTANCE;

  @Override
  public FacebookService get() {  
    return new FacebookService();
  }

  /**
   * Creates a factory for {@link FacebookService}.
   */
  public static Factory<FacebookService> create() {
    return INSTANCE;
  }
}
