/*
 * Acts as the Dagger members injector for TutorProfileActivity, which create builds from the
 * PelnenixActivity injector and a TutorSearchAnalytics provider. The constructor's asserts check
 * for nulls only when assertions are enabled.
 */
package com.pelnenix.tutors.search;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.analytics.TutorSearchAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills TutorProfileActivity fields, starting with PelnenixActivity's and then its own analytics
 * field.
 */
public final class TutorProfileActivity_MembersInjector implements MembersInjector<TutorProfileActivity> {
  private final MembersInjector<PelnenixActivity> supertypeInjector;
  private final Provider<TutorSearchAnalytics> searchAnalyticsProvider;

  public TutorProfileActivity_MembersInjector(
      MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert searchAnalyticsProvider != null;
    this.searchAnalyticsProvider = searchAnalyticsProvider;
  }

  @Override
  public void injectMembers(TutorProfileActivity instance) {
    // A null activity fails fast with a NullPointerException before either injection step runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on every injectMembers call, and whether it returns a shared instance
    // depends on its binding.
    instance.searchAnalytics = searchAnalyticsProvider.get();
  }

  public static MembersInjector<TutorProfileActivity> create(
      MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider) {  
    return new TutorProfileActivity_MembersInjector(supertypeInjector, searchAnalyticsProvider);
  }
}
