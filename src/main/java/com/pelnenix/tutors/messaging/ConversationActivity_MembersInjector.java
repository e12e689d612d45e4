/*
 * Dagger members injector for ConversationActivity: it first runs the PelnenixTutorsActivity
 * injector, then fills the four @Inject fields, calling each provider's get once per injection.
 * The constructor asserts that every argument is non-null, and create builds an instance from the
 * same providers.
 */
package com.pelnenix.tutors.messaging;

import com.pelnenix.tutors.analytics.MessagingAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationActivity_MembersInjector
    implements MembersInjector<ConversationActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;
  private final Provider<MessagingAnalytics> messagingAnalyticsProvider;
  private final Provider<RxApiClient> apiClientProvider;
  private final Provider<UserInfo> userInfoProvider;

  public ConversationActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<MessagingAnalytics> messagingAnalyticsProvider,
      Provider<RxApiClient> apiClientProvider,
      Provider<UserInfo> userInfoProvider) {
    // These checks run only with Java assertions enabled; otherwise a null provider is stored and
    // fails later, at injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
    assert messagingAnalyticsProvider != null;
    this.messagingAnalyticsProvider = messagingAnalyticsProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  public void injectMembers(ConversationActivity instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base class fields are filled before this class's fields.
    supertypeInjector.injectMembers(instance);
    instance.tutorsApiClient = tutorsApiClientProvider.get();
    instance.messagingAnalytics = messagingAnalyticsProvider.get();
    instance.apiClient = apiClientProvider.get();
    instance.userInfo = userInfoProvider.get();
  }

  /**
   * Static factory taking the same arguments, in the same order, as the constructor.
   */
  public static MembersInjector<ConversationActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<MessagingAnalytics> messagingAnalyticsProvider,
      Provider<RxApiClient> apiClientProvider,
      Provider<UserInfo> userInfoProvider) {
    return new ConversationActivity_MembersInjector(supertypeInjector,
        tutorsApiClientProvider,
        messagingAnalyticsProvider,
        apiClientProvider,
        userInfoProvider);
  }
}
