/*
 * Fills the @Inject fields of SentRequestsActivity. injectMembers first runs the
 * PelnenixTutorsActivity injector on the instance, then assigns userInfo and homeAnalytics from
 * their providers. The fields are package-private, which lets this class in the same package set
 * them directly.
 */
package com.pelnenix.tutors.home;

import com.pelnenix.tutors.analytics.HomeAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SentRequestsActivity_MembersInjector implements MembersInjector<SentRequestsActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<HomeAnalytics> homeAnalyticsProvider;

  public SentRequestsActivity_MembersInjector(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<UserInfo> userInfoProvider, Provider<HomeAnalytics> homeAnalyticsProvider) {  
    // These assert checks run only when Java assertions are enabled; otherwise null providers are
    // accepted here and fail later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert homeAnalyticsProvider != null;
    this.homeAnalyticsProvider = homeAnalyticsProvider;
  }

  @Override
  public void injectMembers(SentRequestsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so each call receives whatever instance the provider
    // supplies at that moment.
    instance.userInfo = userInfoProvider.get();
    instance.homeAnalytics = homeAnalyticsProvider.get();
  }

  public static MembersInjector<SentRequestsActivity> create(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<UserInfo> userInfoProvider, Provider<HomeAnalytics> homeAnalyticsProvider) {  
      return new SentRequestsActivity_MembersInjector(supertypeInjector, userInfoProvider, homeAnalyticsProvider);
  }
}
