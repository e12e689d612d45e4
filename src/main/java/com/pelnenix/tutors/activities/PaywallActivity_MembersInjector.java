/*
 * Dagger member injector for PaywallActivity. It writes userInfo and paywallAnalytics directly, so
 * those fields must stay non-private and this class must stay in that package. Each injection
 * takes a fresh get() from each provider.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.tutors.analytics.PaywallAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets PaywallActivity's userInfo and paywallAnalytics after the PelnenixTutorsActivity fields.
 */
public final class PaywallActivity_MembersInjector implements MembersInjector<PaywallActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<PaywallAnalytics> paywallAnalyticsProvider;

  public PaywallActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<UserInfo> userInfoProvider,
      Provider<PaywallAnalytics> paywallAnalyticsProvider) {
    // These asserts check only with assertions enabled; otherwise a null is stored and fails on
    // the first injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert paywallAnalyticsProvider != null;
    this.paywallAnalyticsProvider = paywallAnalyticsProvider;
  }

  @Override
  public void injectMembers(PaywallActivity instance) {
    // Rejects a null activity before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass first, matching base-to-subclass field injection order.
    supertypeInjector.injectMembers(instance);
    instance.userInfo = userInfoProvider.get();
    instance.paywallAnalytics = paywallAnalyticsProvider.get();
  }

  /**
   * Static equivalent of the constructor.
   */
  public static MembersInjector<PaywallActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<UserInfo> userInfoProvider,
      Provider<PaywallAnalytics> paywallAnalyticsProvider) {
    return new PaywallActivity_MembersInjector(
        supertypeInjector, userInfoProvider, paywallAnalyticsProvider);
  }
}
