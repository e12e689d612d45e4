/*
 * Injects the sign-in service, sign-in analytics and user service into an AuthenticateActivity. It
 * is built through create with one injector for the PelnenixActivity supertype and one provider
 * per field. injectMembers first lets the supertype injector fill the inherited fields, then
 * assigns each of the three fields directly from its provider.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.foundations.PelnenixActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AuthenticateActivity_MembersInjector implements MembersInjector<AuthenticateActivity> {
  private final MembersInjector<PelnenixActivity> supertypeInjector;
  private final Provider<SigninService> signinServiceProvider;
  private final Provider<SigninAnalytics> signinAnalyticsProvider;
  private final Provider<UserService> userServiceProvider;

  public AuthenticateActivity_MembersInjector(MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<UserService> userServiceProvider) {  
    // These checks run only when JVM assertions are enabled; without them, null arguments are
    // stored as given.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;  
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;  
    assert signinAnalyticsProvider != null;
    this.signinAnalyticsProvider = signinAnalyticsProvider;  
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  @Override
  public void injectMembers(AuthenticateActivity instance) {
    // A null target is rejected before any provider is called, so no service is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled before this class's own fields. Each provider's get() runs at
    // injection time, once per field.
    supertypeInjector.injectMembers(instance);  
    instance.signinService = signinServiceProvider.get();  
    instance.signinAnalytics = signinAnalyticsProvider.get();  
    instance.userService = userServiceProvider.get();
  }

  public static MembersInjector<AuthenticateActivity> create(MembersInjector<PelnenixActivity> supertypeInjector,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<UserService> userServiceProvider) {  
    return new AuthenticateActivity_MembersInjector(supertypeInjector, signinServiceProvider, signinAnalyticsProvider, userServiceProvider);
  }
}
