/*
 * Fills SearchSubjectActivity's tutorsApiClient and userInfo fields, which its onCreate relies on
 * before loading subjects. The constructor or create stores a provider per field plus the
 * base-class injector. injectMembers runs the base injector first, then assigns each field from a
 * fresh provider call.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchSubjectActivity_MembersInjector implements MembersInjector<SearchSubjectActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;
  private final Provider<UserInfo> userInfoProvider;

  /**
   * These null checks run only with Java assertions enabled.
   */
  public SearchSubjectActivity_MembersInjector(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<TutorsApiClient> tutorsApiClientProvider, Provider<UserInfo> userInfoProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  public void injectMembers(SearchSubjectActivity instance) {
    // A null activity throws before any injection happens.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are set first, then this class's two fields.
    supertypeInjector.injectMembers(instance);    
    instance.tutorsApiClient = tutorsApiClientProvider.get();    
    instance.userInfo = userInfoProvider.get();  
  }

  public static MembersInjector<SearchSubjectActivity> create(MembersInjector<PelnenixTutorsActivity> supertypeInjector, Provider<TutorsApiClient> tutorsApiClientProvider, Provider<UserInfo> userInfoProvider) {  
    return new SearchSubjectActivity_MembersInjector(supertypeInjector, tutorsApiClientProvider, userInfoProvider);
  }
}
