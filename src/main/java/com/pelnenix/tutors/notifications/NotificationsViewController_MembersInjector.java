/*
 * Combines two injectors: the MainViewController injector, passed in, and its own analytics
 * provider. Each injectMembers call asks the provider again, so repeated injections get whatever
 * the provider returns at that time.
 */
package com.pelnenix.tutors.notifications;

import com.pelnenix.tutors.analytics.NotificationsAnalytics;
import com.pelnenix.tutors.main.MainViewController;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected fields of NotificationsViewController. The MainViewController fields are set first,
 * then analytics.
 */
public final class NotificationsViewController_MembersInjector
    implements MembersInjector<NotificationsViewController> {
  private final MembersInjector<MainViewController> supertypeInjector;
  private final Provider<NotificationsAnalytics> analyticsProvider;

  public NotificationsViewController_MembersInjector(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<NotificationsAnalytics> analyticsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(NotificationsViewController instance) {
    // Rejects a null target before the supertype injector runs, so no injection starts on it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype fields go first, so the subclass's own field is always written last.
    supertypeInjector.injectMembers(instance);
    // This assignment is direct, not through a setter, so the analytics field cannot be private.
    instance.analytics = analyticsProvider.get();
  }

  public static MembersInjector<NotificationsViewController> create(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<NotificationsAnalytics> analyticsProvider) {
    return new NotificationsViewController_MembersInjector(supertypeInjector, analyticsProvider);
  }
}
