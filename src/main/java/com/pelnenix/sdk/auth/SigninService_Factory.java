/*
 * Builds SigninService instances for Dagger from six providers, one per constructor argument. Each
 * get call asks every provider afresh and constructs a new SigninService. Any sharing of the
 * instance or its dependencies therefore comes from the providers or the surrounding scope, not
 * from this class.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * <p>Dagger Factory for {@link SigninService}.</p>
 *
 */
public final class SigninService_Factory implements Factory<SigninService> {
  private final Provider<AuthService> authServiceProvider;
  private final Provider<UserService> userServiceProvider;
  private final Provider<FacebookService> facebookServiceProvider;
  private final Provider<SigninAnalytics> signinAnalyticsProvider;
  private final Provider<SigninPluginExecutor> pluginExecutorProvider;
  private final Provider<EventBus> eventBusProvider;

  public SigninService_Factory(Provider<AuthService> authServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<SigninPluginExecutor> pluginExecutorProvider,
      Provider<EventBus> eventBusProvider) {  
    // These are plain Java asserts. With assertions off, which is the Java default, a null
    // provider is accepted here and fails only when get calls it.
    assert authServiceProvider != null;
    this.authServiceProvider = authServiceProvider;  
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;  
    assert facebookServiceProvider != null;
    this.facebookServiceProvider = facebookServiceProvider;  
    assert signinAnalyticsProvider != null;
    this.signinAnalyticsProvider = signinAnalyticsProvider;  
    assert pluginExecutorProvider != null;
    this.pluginExecutorProvider = pluginExecutorProvider;  
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public SigninService get() {  
    // Arguments follow the constructor's parameter order. All six types differ, so a mismatch
    // fails to compile.
    return new SigninService(authServiceProvider.get(), userServiceProvider.get(), facebookServiceProvider.get(), signinAnalyticsProvider.get(), pluginExecutorProvider.get(), eventBusProvider.get());
  }

  /**
   * Creates a factory for {@link SigninService}.
   */
  public static Factory<SigninService> create(Provider<AuthService> authServiceProvider,
      Provider<UserService> userServiceProvider,
      Provider<FacebookService> facebookServiceProvider,
      Provider<SigninAnalytics> signinAnalyticsProvider,
      Provider<SigninPluginExecutor> pluginExecutorProvider,
      Provider<EventBus> eventBusProvider) {  
    // The static entry point; it adds nothing beyond the constructor.
    return new SigninService_Factory(authServiceProvider, userServiceProvider, facebookServiceProvider, signinAnalyticsProvider, pluginExecutorProvider, eventBusProvider);
  }
}
