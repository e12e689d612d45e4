/*
 * Sets AuthActivity's four injected fields (API client, user info, polling engine and auth
 * analytics) from providers stored at construction. injectMembers first hands the instance to the
 * supertype injector, so inherited PelnenixTutorsActivity fields are filled before the ones
 * declared on AuthActivity. The static create method is a factory that passes its arguments
 * straight to the constructor.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the injected fields of AuthActivity from the providers given at construction, after the
 * PelnenixTutorsActivity fields.
 */
public final class AuthActivity_MembersInjector implements MembersInjector<AuthActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<ModelPollingEngine> modelPollingEngineProvider;
  private final Provider<AuthAnalytics> authAnalyticsProvider;

  public AuthActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<ModelPollingEngine> modelPollingEngineProvider,
      Provider<AuthAnalytics> authAnalyticsProvider) {
    // These null checks run only when the JVM has assertions enabled, so a null provider could
    // otherwise get through and fail only later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert modelPollingEngineProvider != null;
    this.modelPollingEngineProvider = modelPollingEngineProvider;
    assert authAnalyticsProvider != null;
    this.authAnalyticsProvider = authAnalyticsProvider;
  }

  @Override
  public void injectMembers(AuthActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so the inherited fields are already in place by the time these
    // four are assigned.
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() on every provider. Whether two activities end up sharing one
    // instance depends on how that provider is scoped, not on this class.
    instance.tutorsApiClient = tutorsApiClientProvider.get();
    instance.userInfo = userInfoProvider.get();
    instance.modelPollingEngine = modelPollingEngineProvider.get();
    instance.authAnalytics = authAnalyticsProvider.get();
  }

  public static MembersInjector<AuthActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<ModelPollingEngine> modelPollingEngineProvider,
      Provider<AuthAnalytics> authAnalyticsProvider) {
    return new AuthActivity_MembersInjector(
        supertypeInjector,
        tutorsApiClientProvider,
        userInfoProvider,
        modelPollingEngineProvider,
        authAnalyticsProvider);
  }
}
