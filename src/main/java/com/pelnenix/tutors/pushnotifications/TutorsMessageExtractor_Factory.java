/*
 * Creates a TutorsMessageExtractor on each get call from the application context provider, then
 * hands the new instance to the members injector so that any injected fields are filled after
 * construction.
 */
package com.pelnenix.tutors.pushnotifications;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorsMessageExtractor_Factory implements Factory<TutorsMessageExtractor> {
  private final MembersInjector<TutorsMessageExtractor> membersInjector;
  private final Provider<Context> appContextProvider;

  public TutorsMessageExtractor_Factory(
      MembersInjector<TutorsMessageExtractor> membersInjector,
      Provider<Context> appContextProvider) {
    // These checks run only with assertions enabled; otherwise a null argument goes unnoticed
    // until get dereferences it.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public TutorsMessageExtractor get() {
    TutorsMessageExtractor instance =
        new TutorsMessageExtractor(
            appContextProvider.get());
    // Member injection has to follow construction, because it works on the finished instance.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<TutorsMessageExtractor> create(
      MembersInjector<TutorsMessageExtractor> membersInjector,
      Provider<Context> appContextProvider) {
    return new TutorsMessageExtractor_Factory(membersInjector, appContextProvider);
  }
}
