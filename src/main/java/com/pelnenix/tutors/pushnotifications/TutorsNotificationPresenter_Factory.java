/*
 * Produces a new TutorsNotificationPresenter on each get call from an API client provider and an
 * application lifecycle provider, then runs the members injector on it. Because the constructor
 * registers the presenter as a lifecycle listener, every get registers the new instance with the
 * lifecycle it receives.
 */
package com.pelnenix.tutors.pushnotifications;

import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.tutors.networking.TutorsApiClient;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorsNotificationPresenter_Factory implements Factory<TutorsNotificationPresenter> {
  private final MembersInjector<TutorsNotificationPresenter> membersInjector;
  private final Provider<TutorsApiClient> apiClientProvider;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;

  public TutorsNotificationPresenter_Factory(
      MembersInjector<TutorsNotificationPresenter> membersInjector,
      Provider<TutorsApiClient> apiClientProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider) {
    // These checks take effect only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
  }

  @Override
  public TutorsNotificationPresenter get() {
    TutorsNotificationPresenter instance =
        new TutorsNotificationPresenter(
            apiClientProvider.get(),
            applicationLifeCycleProvider.get());
    // Field injection happens after the constructor has already registered the instance with the
    // lifecycle.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static entry point that wraps the three providers without calling any of them yet.
   */
  public static Factory<TutorsNotificationPresenter> create(
      MembersInjector<TutorsNotificationPresenter> membersInjector,
      Provider<TutorsApiClient> apiClientProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider) {
    return new TutorsNotificationPresenter_Factory(
        membersInjector, apiClientProvider, applicationLifeCycleProvider);
  }
}
