/*
 * Fills MainActivity's three @Inject fields for the component: injectMembers rejects null, runs
 * the base-class injector for PelnenixTutorsActivity's fields, then assigns the API client, user
 * info and rate-dialog controller from their providers. The fields are package-private, which lets
 * this class in the same package assign them directly. create is a static factory that calls the
 * constructor.
 */
package com.pelnenix.tutors.main;

import com.pelnenix.sdk.rateappdialog.RateAppDialogController;
import com.pelnenix.tutors.foundation.PelnenixTutorsActivity;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final MembersInjector<PelnenixTutorsActivity> supertypeInjector;
  private final Provider<TutorsApiClient> apiClientProvider;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<RateAppDialogController> rateAppDialogControllerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> apiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<RateAppDialogController> rateAppDialogControllerProvider) {
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert rateAppDialogControllerProvider != null;
    this.rateAppDialogControllerProvider = rateAppDialogControllerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each call asks the provider anew, so whether two activities share an instance depends on how
    // the binding is scoped.
    instance.apiClient = apiClientProvider.get();
    instance.userInfo = userInfoProvider.get();
    instance.rateAppDialogController = rateAppDialogControllerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<PelnenixTutorsActivity> supertypeInjector,
      Provider<TutorsApiClient> apiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<RateAppDialogController> rateAppDialogControllerProvider) {
    return new MainActivity_MembersInjector(
        supertypeInjector, apiClientProvider, userInfoProvider, rateAppDialogControllerProvider);
  }
}
