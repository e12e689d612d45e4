/*
 * Builds a PelnenixUser from a storage provider. Each get() call fetches a PersistentStorage and
 * constructs a new PelnenixUser, which loads and saves its records in its constructor.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.persistence.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * <p>Dagger Factory for {@link PelnenixUser}.</p>
 *
 */
public final class PelnenixUser_Factory implements Factory<PelnenixUser> {
  private final Provider<PersistentStorage> storageProvider;

  public PelnenixUser_Factory(Provider<PersistentStorage> storageProvider) {  
    // Checked only when JVM assertions are enabled.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public PelnenixUser get() {  
    return new PelnenixUser(storageProvider.get());
  }

  /**
   * Creates a factory for {@link PelnenixUser}.
   */
  public static Factory<PelnenixUser> create(Provider<PersistentStorage> storageProvider) {  
    return new PelnenixUser_Factory(storageProvider);
  }
}
