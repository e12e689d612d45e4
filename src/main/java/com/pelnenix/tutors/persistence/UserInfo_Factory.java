/*
 * Builds a new UserInfo on every get call by pulling a PersistentStorage and a PollingLog from
 * their providers, so each call also loads and saves user info through that constructor.
 */
package com.pelnenix.tutors.persistence;

import com.pelnenix.sdk.persistence.PersistentStorage;
import com.pelnenix.tutors.sync.PollingLog;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserInfo_Factory implements Factory<UserInfo> {
  private final Provider<PersistentStorage> storageProvider;
  private final Provider<PollingLog> pollingLogProvider;

  public UserInfo_Factory(
      Provider<PersistentStorage> storageProvider,
      Provider<PollingLog> pollingLogProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at get.
    assert storageProvider != null;
    this.storageProvider = storageProvider;
    assert pollingLogProvider != null;
    this.pollingLogProvider = pollingLogProvider;
  }

  @Override
  public UserInfo get() {
    return new UserInfo(
        storageProvider.get(),
        pollingLogProvider.get());
  }

  public static Factory<UserInfo> create(
      Provider<PersistentStorage> storageProvider,
      Provider<PollingLog> pollingLogProvider) {
    return new UserInfo_Factory(storageProvider, pollingLogProvider);
  }
}
