/*
 * Fills the four @Inject fields of RequestLessonActivity. create or the constructor stores one
 * provider per field plus an injector for the PelnenixTutorsActivity base class. injectMembers
 * then runs the base injector first and pulls each field's value from its provider. Each call to
 * injectMembers asks every provider again, so whether instances are shared depends on how the
 * providers were bound.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.tutors.analytics.RequestLessonAnalytics;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.RxApiClient;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RequestLessonActivity_MembersInjector implements MembersInjector<RequestLessonActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;
  private final Provider<RxApiClient> apiClientProvider;
  private final Provider<RequestLessonAnalytics> analyticsProvider;

  /**
   * The asserts check for null providers only when Java assertions are enabled; otherwise each
   * argument is stored as given.
   */
  public RequestLessonActivity_MembersInjector(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<UserInfo> userInfoProvider, Provider<TutorsApiClient> tutorsApiClientProvider, Provider<RxApiClient> apiClientProvider, Provider<RequestLessonAnalytics> analyticsProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(RequestLessonActivity instance) {
    // A null activity fails with a NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before the subclass fields, so the four assignments below
    // are applied last and win over anything the base injector sets.
    supertypeInjector.injectMembers(instance);    
    instance.userInfo = userInfoProvider.get();    
    instance.tutorsApiClient = tutorsApiClientProvider.get();    
    instance.apiClient = apiClientProvider.get();    
    instance.analytics = analyticsProvider.get();  
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<RequestLessonActivity> create(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<UserInfo> userInfoProvider, Provider<TutorsApiClient> tutorsApiClientProvider, Provider<RxApiClient> apiClientProvider, Provider<RequestLessonAnalytics> analyticsProvider) {  
    return new RequestLessonActivity_MembersInjector(supertypeInjector, userInfoProvider, tutorsApiClientProvider, apiClientProvider, analyticsProvider);
  }
}
