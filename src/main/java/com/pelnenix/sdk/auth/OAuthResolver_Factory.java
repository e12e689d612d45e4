/*
 * Builds an OAuthResolver from four providers. create stores the providers; each get() call pulls
 * one value from every provider and constructs a new OAuthResolver with them, in the constructor's
 * argument order.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * <p>Dagger Factory for {@link OAuthResolver}.</p>
 *
 */
public final class OAuthResolver_Factory implements Factory<OAuthResolver> {
  /**
   * One provider per OAuthResolver constructor argument; whether a provider returns a shared
   * instance depends on the provider supplied.
   */
  private final Provider<AuthService> authServiceProvider;
  private final Provider<UserService> userServiceProvider;
  private final Provider<SigninService> signinServiceProvider;
  private final Provider<SigninAnalytics> signinAnalyticsProvider;

  public OAuthResolver_Factory(Provider<AuthService> authServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider) {  
    // Null checks run only with JVM assertions enabled; without them, null providers are stored as
    // given.
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;  
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;  
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;  
    assert signinAnalyticsProvider != null;
    this.signinAnalyticsProvider = signinAnalyticsProvider;
  }

  @Override
  public OAuthResolver get() {  
    // A fresh resolver on every call; this factory keeps no instance between calls.
    return new OAuthResolver(authServiceProvider.get(), userServiceProvider.get(), signinServiceProvider.get(), signinAnalyticsProvider.get());
  }

  /**
   * Creates a factory for {@link OAuthResolver}.
   */
  public static Factory<OAuthResolver> create(Provider<AuthService> authServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<SigninService> signinServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider) {  
    return new OAuthResolver_Factory(authServiceProvider, userServiceProvider, signinServiceProvider, signinAnalyticsProvider);
  }
}
