/*
 * Assembles a TutorsPushConfiguration on each get call by pulling a server accessor, a message
 * extractor and a notification presenter from their providers, then lets the members injector fill
 * any injected fields. Whether the three parts are shared or fresh depends on what each provider
 * returns.
 */
package com.pelnenix.tutors.pushnotifications;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorsPushConfiguration_Factory implements Factory<TutorsPushConfiguration> {
  private final MembersInjector<TutorsPushConfiguration> membersInjector;
  private final Provider<TutorsServerAccessor> serverAccessorProvider;
  private final Provider<TutorsMessageExtractor> messageExtractorProvider;
  private final Provider<TutorsNotificationPresenter> notificationPresenterProvider;

  public TutorsPushConfiguration_Factory(
      MembersInjector<TutorsPushConfiguration> membersInjector,
      Provider<TutorsServerAccessor> serverAccessorProvider,
      Provider<TutorsMessageExtractor> messageExtractorProvider,
      Provider<TutorsNotificationPresenter> notificationPresenterProvider) {
    // Null checks that run only with Java assertions enabled; without them a null provider fails
    // only once get calls it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert serverAccessorProvider != null;
    this.serverAccessorProvider = serverAccessorProvider;
    assert messageExtractorProvider != null;
    this.messageExtractorProvider = messageExtractorProvider;
    assert notificationPresenterProvider != null;
    this.notificationPresenterProvider = notificationPresenterProvider;
  }

  @Override
  public TutorsPushConfiguration get() {
    // The providers are read in constructor argument order, so the accessor comes first, then the
    // extractor, then the presenter.
    TutorsPushConfiguration instance =
        new TutorsPushConfiguration(
            serverAccessorProvider.get(),
            messageExtractorProvider.get(),
            notificationPresenterProvider.get());
    // This runs after construction because it works on the finished instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  /**
   * Static way to build the factory; no provider is called until get.
   */
  public static Factory<TutorsPushConfiguration> create(
      MembersInjector<TutorsPushConfiguration> membersInjector,
      Provider<TutorsServerAccessor> serverAccessorProvider,
      Provider<TutorsMessageExtractor> messageExtractorProvider,
      Provider<TutorsNotificationPresenter> notificationPresenterProvider) {
    return new TutorsPushConfiguration_Factory(
        membersInjector,
        serverAccessorProvider,
        messageExtractorProvider,
        notificationPresenterProvider);
  }
}
