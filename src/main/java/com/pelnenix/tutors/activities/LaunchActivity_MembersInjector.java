/*
 * Sets LaunchActivity's userInfo field after delegating to the PelnenixActivity injector for the
 * inherited fields. create is a plain factory for the constructor.
 */
package com.pelnenix.tutors.activities;

import com.pelnenix.sdk.foundations.PelnenixActivity;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets LaunchActivity's userInfo field after the PelnenixActivity fields have been injected.
 */
public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final MembersInjector<PelnenixActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;

  public LaunchActivity_MembersInjector(
      MembersInjector<PelnenixActivity> supertypeInjector, Provider<UserInfo> userInfoProvider) {
    // These asserts run only with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype goes first so the base-class state is injected before userInfo. A new
    // provider.get() result is assigned on every call.
    supertypeInjector.injectMembers(instance);
    instance.userInfo = userInfoProvider.get();
  }

  public static MembersInjector<LaunchActivity> create(
      MembersInjector<PelnenixActivity> supertypeInjector, Provider<UserInfo> userInfoProvider) {
    return new LaunchActivity_MembersInjector(supertypeInjector, userInfoProvider);
  }
}
