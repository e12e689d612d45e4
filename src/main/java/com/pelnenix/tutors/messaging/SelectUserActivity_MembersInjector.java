/*
 * A Dagger members injector for SelectUserActivity. create and the constructor only store the
 * injector for the PelnenixActivity fields and a UserInfo provider. All the work happens in
 * injectMembers.
 */
package com.pelnenix.tutors.messaging;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills SelectUserActivity.userInfo after the PelnenixActivity members have been injected.
 */
public final class SelectUserActivity_MembersInjector implements MembersInjector<SelectUserActivity> {
  private final MembersInjector<PelnenixActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;

  public SelectUserActivity_MembersInjector(MembersInjector<PelnenixActivity> supertypeInjector, Provider<UserInfo> userInfoProvider) {  
    // These are plain Java asserts, so the null checks only run when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void injectMembers(SelectUserActivity instance) {
    // A null activity is rejected before either injector touches it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on each injection, so each activity gets the instance the provider
    // hands out at that moment.
    instance.userInfo = userInfoProvider.get();
  }

  public static MembersInjector<SelectUserActivity> create(MembersInjector<PelnenixActivity> supertypeInjector, Provider<UserInfo> userInfoProvider) {  
      return new SelectUserActivity_MembersInjector(supertypeInjector, userInfoProvider);
  }
}
