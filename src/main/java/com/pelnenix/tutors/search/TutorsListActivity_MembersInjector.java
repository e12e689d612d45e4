/*
 * Keeps the supertype injector and two providers given at construction and applies them to a
 * TutorsListActivity supplied by the caller. create is a static factory that does the same as the
 * constructor. A null instance throws NullPointerException before any field is touched.
 */
package com.pelnenix.tutors.search;

import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.TutorsApiClient;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the PelnenixTutorsActivity fields first, then tutorsAPI and searchAnalytics, all in one call.
 */
public final class TutorsListActivity_MembersInjector implements MembersInjector<TutorsListActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<TutorsApiClient> tutorsAPIProvider;
  private final Provider<TutorSearchAnalytics> searchAnalyticsProvider;

  public TutorsListActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsAPIProvider,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider) {  
    // These asserts run only when assertions are enabled in the JVM. Otherwise a null argument is
    // stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tutorsAPIProvider != null;
    this.tutorsAPIProvider = tutorsAPIProvider;
    assert searchAnalyticsProvider != null;
    this.searchAnalyticsProvider = searchAnalyticsProvider;
  }

  @Override
  public void injectMembers(TutorsListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before this class's own two fields.
    supertypeInjector.injectMembers(instance);
    // Each provider's get() runs once per injectMembers call. Whether the instance is shared
    // depends on its binding.
    instance.tutorsAPI = tutorsAPIProvider.get();
    instance.searchAnalytics = searchAnalyticsProvider.get();
  }

  public static MembersInjector<TutorsListActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> tutorsAPIProvider,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider)  {
    return new TutorsListActivity_MembersInjector(supertypeInjector, tutorsAPIProvider, searchAnalyticsProvider);
  }
}
