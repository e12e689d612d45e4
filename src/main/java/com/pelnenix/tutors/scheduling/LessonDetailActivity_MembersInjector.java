/*
 * Sets a LessonDetailActivity's injected fields in a fixed order. First the supertype injector
 * fills the PelnenixTutorsActivity fields. Then one get() on each provider fills userInfo and
 * tutorsApiClient. create() is a static factory that takes the same three arguments as the
 * constructor.
 */
package com.pelnenix.tutors.scheduling;

import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills LessonDetailActivity's two injected fields, after the PelnenixTutorsActivity fields. Its
 * subclasses are injected through this one, since they add no fields.
 */
public final class LessonDetailActivity_MembersInjector
    implements MembersInjector<LessonDetailActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;

  public LessonDetailActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<UserInfo> userInfoProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider) {
    // The asserts check only when assertions are enabled; otherwise a null provider fails later,
    // inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
  }

  @Override
  public void injectMembers(LessonDetailActivity instance) {
    // A null instance throws here, before the supertype injector is reached.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so the superclass fields are set before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.userInfo = userInfoProvider.get();
    instance.tutorsApiClient = tutorsApiClientProvider.get();
  }

  public static MembersInjector<LessonDetailActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<UserInfo> userInfoProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider) {
    return new LessonDetailActivity_MembersInjector(
        supertypeInjector, userInfoProvider, tutorsApiClientProvider);
  }
}
