/*
 * Dagger factory for UserService. It holds one provider per constructor argument. On each get() it
 * asks every provider for a value and passes the values in constructor order: context, user, API,
 * cookie manager, configuration. Whether get() returns shared instances depends on the providers
 * and the scope applied around this factory, not on the factory itself.
 */
package com.pelnenix.sdk.auth;

import android.content.Context;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.utils.PelnenixCookieManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserService_Factory implements Factory<UserService> {
  private final Provider<Context> contextProvider;
  private final Provider<PelnenixUser> userProvider;
  private final Provider<UserServiceApi> apiProvider;
  private final Provider<PelnenixCookieManager> cookieManagerProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider;

  public UserService_Factory(Provider<Context> contextProvider,
      Provider<PelnenixUser> userProvider,
      Provider<UserServiceApi> apiProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider) {  
    // These assertions reject null providers only when the JVM runs with assertions enabled;
    // otherwise a null provider fails later inside get().
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert userProvider != null;
    this.userProvider = userProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cookieManagerProvider != null;
    this.cookieManagerProvider = cookieManagerProvider;
    assert foundationConfigurationProvider != null;
    this.foundationConfigurationProvider = foundationConfigurationProvider;
  }

  @Override
  public UserService get() {  
    // Each provider is called exactly once per get(), so a fresh construction picks up whatever
    // each provider currently supplies.
    return new UserService(
        contextProvider.get(), userProvider.get(), apiProvider.get(), cookieManagerProvider.get(), foundationConfigurationProvider.get());
  }

  public static Factory<UserService> create(Provider<Context> contextProvider,
      Provider<PelnenixUser> userProvider,
      Provider<UserServiceApi> apiProvider,
      Provider<PelnenixCookieManager> cookieManagerProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider) {  
    return new UserService_Factory(contextProvider, userProvider, apiProvider, cookieManagerProvider, foundationConfigurationProvider);
  }
}
