/*
 * Builds a new PersistentStorage on every get call, taking a Context and a configuration from the
 * two providers it holds. create is a static shortcut to the constructor. This class keeps no
 * instance of its own, so each get call constructs a separate storage object.
 */
package com.pelnenix.sdk.persistence;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistentStorage_Factory implements Factory<PersistentStorage> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;

  public PersistentStorage_Factory(
      Provider<Context> contextProvider,
      Provider<PelnenixFoundationConfiguration> configProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails with a NullPointerException on the first get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
  }

  @Override
  public PersistentStorage get() {

    return new PersistentStorage(contextProvider.get(), configProvider.get());
  }

  public static Factory<PersistentStorage> create(
      Provider<Context> contextProvider,
        Provider<PelnenixFoundationConfiguration> configProvider) {
    return new PersistentStorage_Factory(contextProvider, configProvider);
  }
}
