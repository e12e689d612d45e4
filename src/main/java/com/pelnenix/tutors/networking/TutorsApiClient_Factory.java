/*
 * Creates TutorsApiClient instances for Dagger. create wraps the five providers, and each get()
 * call asks every provider for its current value. It then passes them to the constructor in the
 * order userInfo, rxApiClient, apiClient, eventBus, context. Nothing is cached here, so every
 * get() builds a new client.
 */
package com.pelnenix.tutors.networking;

import android.content.Context;

import com.pelnenix.tutors.persistence.UserInfo;

import dagger.internal.Factory;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class TutorsApiClient_Factory implements Factory<TutorsApiClient> {
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<RxApiClient> rxApiClientProvider;
  private final Provider<BaseApiClient> apiClientProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<Context> contextProvider;

  public TutorsApiClient_Factory(
      Provider<UserInfo> userInfoProvider,
      Provider<RxApiClient> rxApiClientProvider,
      Provider<BaseApiClient> apiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Context> contextProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, in get().
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert rxApiClientProvider != null;
    this.rxApiClientProvider = rxApiClientProvider;
    assert apiClientProvider != null;
    this.apiClientProvider = apiClientProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TutorsApiClient get() {    return new TutorsApiClient(
        userInfoProvider.get(), rxApiClientProvider.get(), apiClientProvider.get(), eventBusProvider.get(), contextProvider.get());
  }

  public static Factory<TutorsApiClient> create(
      Provider<UserInfo> userInfoProvider,
      Provider<RxApiClient> rxApiClientProvider,
      Provider<BaseApiClient> apiClientProvider,
      Provider<EventBus> eventBusProvider,
      Provider<Context> contextProvider) {  
    return new TutorsApiClient_Factory(userInfoProvider, rxApiClientProvider, apiClientProvider, eventBusProvider, contextProvider);
  }
}
