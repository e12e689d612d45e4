/*
 * Injects an InboxViewController by first running the SearchViewController injector and then
 * assigning messagingAnalytics from its provider, which needs that field to be non-private. create
 * is a static factory for the same constructor. The asserts check the constructor arguments only
 * when assertions are enabled, while a null instance always throws NullPointerException.
 */
package com.pelnenix.tutors.messaging;

import com.pelnenix.tutors.analytics.MessagingAnalytics;
import com.pelnenix.tutors.main.SearchViewController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class InboxViewController_MembersInjector implements MembersInjector<InboxViewController> {
  private final MembersInjector<SearchViewController> supertypeInjector;
  private final Provider<MessagingAnalytics> messagingAnalyticsProvider;

  public InboxViewController_MembersInjector(
      MembersInjector<SearchViewController> supertypeInjector,
      Provider<MessagingAnalytics> messagingAnalyticsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert messagingAnalyticsProvider != null;
    this.messagingAnalyticsProvider = messagingAnalyticsProvider;
  }

  @Override
  public void injectMembers(InboxViewController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.messagingAnalytics = messagingAnalyticsProvider.get();
  }

  public static MembersInjector<InboxViewController> create(
      MembersInjector<SearchViewController> supertypeInjector,
      Provider<MessagingAnalytics> messagingAnalyticsProvider) {
    return new InboxViewController_MembersInjector(supertypeInjector, messagingAnalyticsProvider);
  }
}
