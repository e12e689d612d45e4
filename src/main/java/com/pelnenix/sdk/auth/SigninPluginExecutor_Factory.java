package com.pelnenix.sdk.auth;

import dagger.internal.Factory;

/**
 * <p>Dagger Factory for {@link SigninPluginExecutor}.</p>
 *
 */
public enum SigninPluginExecutor_Factory implements Factory<SigninPluginExecutor> {
  INSTANCE;

  @Override
  public SigninPluginExecutor get() {  
    return new SigninPluginExecutor();
  }

  /**
   * Creates a factory for {@link SigninPluginExecutor}.
   */
  public static Factory<SigninPluginExecutor> create() {
    return INSTANCE;
  }
}
