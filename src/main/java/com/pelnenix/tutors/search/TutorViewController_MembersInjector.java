/*
 * Injects a TutorViewController. The fields declared in SearchViewController are set first through
 * the supertype injector, then searchAnalytics from its provider. A null instance throws
 * NullPointerException before any field is set.
 */
package com.pelnenix.tutors.search;

import com.pelnenix.tutors.analytics.TutorSearchAnalytics;
import com.pelnenix.tutors.main.SearchViewController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorViewController_MembersInjector implements MembersInjector<TutorViewController> {
  private final MembersInjector<SearchViewController> supertypeInjector;
  private final Provider<TutorSearchAnalytics> searchAnalyticsProvider;

  public TutorViewController_MembersInjector(
      MembersInjector<SearchViewController> supertypeInjector,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider) {  
    // These asserts check only when assertions are enabled in the JVM.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert searchAnalyticsProvider != null;
    this.searchAnalyticsProvider = searchAnalyticsProvider;
  }

  @Override
  public void injectMembers(TutorViewController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called on each injection. Whether it yields a new or shared instance depends on the
    // provider's binding.
    instance.searchAnalytics = searchAnalyticsProvider.get();
  }

  public static MembersInjector<TutorViewController> create(
      MembersInjector<SearchViewController> supertypeInjector,
      Provider<TutorSearchAnalytics> searchAnalyticsProvider)  {
    return new TutorViewController_MembersInjector(supertypeInjector, searchAnalyticsProvider);
  }
}
