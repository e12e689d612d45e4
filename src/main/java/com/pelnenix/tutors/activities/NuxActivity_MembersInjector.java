/*
 * Dagger member injector for NuxActivity. It writes fields directly, so nuxAnalytics must stay
 * non-private and this class must stay in the same package.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.tutors.analytics.NuxAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills everything AuthActivity injects, then NuxActivity's own nuxAnalytics.
 */
public final class NuxActivity_MembersInjector implements MembersInjector<NuxActivity> {
  private final MembersInjector<AuthActivity> supertypeInjector;
  private final Provider<NuxAnalytics> nuxAnalyticsProvider;

  public NuxActivity_MembersInjector(
      MembersInjector<AuthActivity> supertypeInjector, Provider<NuxAnalytics> nuxAnalyticsProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert nuxAnalyticsProvider != null;
    this.nuxAnalyticsProvider = nuxAnalyticsProvider;
  }

  @Override
  public void injectMembers(NuxActivity instance) {
    // A null instance fails here with a clear message rather than inside the supertype injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields go first, so inherited fields are set before the subclass field.
    supertypeInjector.injectMembers(instance);
    // Takes a new get() per injection; whether that is the same object each time depends on the
    // provider's scoping.
    instance.nuxAnalytics = nuxAnalyticsProvider.get();
  }

  public static MembersInjector<NuxActivity> create(
      MembersInjector<AuthActivity> supertypeInjector, Provider<NuxAnalytics> nuxAnalyticsProvider) {
    return new NuxActivity_MembersInjector(supertypeInjector, nuxAnalyticsProvider);
  }
}
