/*
 * Dagger factory whose get asks the provider for a PersistentStorage and builds a new PollingLog
 * from it on every call. The static create method wraps a provider in this factory.
 */
package com.pelnenix.tutors.sync;

import com.pelnenix.sdk.persistence.PersistentStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PollingLog_Factory implements Factory<PollingLog> {
  private final Provider<PersistentStorage> storageProvider;  

  public PollingLog_Factory(Provider<PersistentStorage> storageProvider) {  
    // Checked only when assertions are enabled.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }  

  @Override
  public PollingLog get() {  
    return new PollingLog(
        storageProvider.get());
  }

  public static Factory<PollingLog> create(Provider<PersistentStorage> storageProvider) {  
    return new PollingLog_Factory(storageProvider);
  }
}
