/*
 * Creates a TutorsServerAccessor on each get call from the config and API client providers, then
 * passes it to the members injector, so any injected fields are set after the constructor has
 * stored both dependencies.
 */
package com.pelnenix.tutors.pushnotifications;

import com.pelnenix.tutors.config.ConfigData;
import com.pelnenix.tutors.networking.TutorsApiClient;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorsServerAccessor_Factory implements Factory<TutorsServerAccessor> {
  private final MembersInjector<TutorsServerAccessor> membersInjector;
  private final Provider<ConfigData> appConfigProvider;
  private final Provider<TutorsApiClient> apiClientProvider;

  public TutorsServerAccessor_Factory(
      MembersInjector<TutorsServerAccessor> membersInjector,
      Provider<ConfigData> appConfigProvider,
      Provider<TutorsApiClient> apiClientProvider) {
    // These checks run only with Java assertions enabled; without them a null provider fails at
    // get.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appConfigProvider != null;
    this.appConfigProvider = appConfigProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public TutorsServerAccessor get() {
    // Each call yields a separate accessor instance built from whatever the two providers return.
    TutorsServerAccessor instance =
        new TutorsServerAccessor(
            appConfigProvider.get(),
            apiClientProvider.get());
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static factory method that only stores the providers and calls none of them.
   */
  public static Factory<TutorsServerAccessor> create(
      MembersInjector<TutorsServerAccessor> membersInjector,
      Provider<ConfigData> appConfigProvider,
      Provider<TutorsApiClient> apiClientProvider) {
    return new TutorsServerAccessor_Factory(membersInjector, appConfigProvider, apiClientProvider);
  }
}
