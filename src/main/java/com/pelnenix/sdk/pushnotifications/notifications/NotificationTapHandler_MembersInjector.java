/*
 * Dagger members injector for NotificationTapHandler. It holds the IntentService supertype
 * injector and a Configuration provider; on injection it runs the supertype injection first and
 * then assigns mConfig from the provider.
 */
package com.pelnenix.sdk.pushnotifications.notifications;

import android.app.IntentService;

import com.pelnenix.sdk.pushnotifications.configuration.Configuration;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationTapHandler_MembersInjector implements MembersInjector<NotificationTapHandler> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<Configuration> mConfigProvider;

  public NotificationTapHandler_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider is stored and
    // fails at the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
  }

  @Override
  public void injectMembers(NotificationTapHandler instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // mConfig is package-private, which lets this same-package injector assign it directly.
    instance.mConfig = mConfigProvider.get();
  }

  public static MembersInjector<NotificationTapHandler> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider) {  
      return new NotificationTapHandler_MembersInjector(supertypeInjector, mConfigProvider);
  }
}
