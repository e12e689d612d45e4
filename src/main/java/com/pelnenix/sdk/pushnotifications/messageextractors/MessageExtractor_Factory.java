/*
 * Builds a new MessageExtractor on each get(), using the Context the stored provider returns at
 * that moment; create wraps the constructor.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessageExtractor_Factory implements Factory<MessageExtractor> {
  private final Provider<Context> appContextProvider;

  public MessageExtractor_Factory(Provider<Context> appContextProvider) {  
    // Checked only when Java assertions are enabled.
    assert appContextProvider != null;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public MessageExtractor get() {  
    return new MessageExtractor(appContextProvider.get());
  }

  public static Factory<MessageExtractor> create(Provider<Context> appContextProvider) {  
    return new MessageExtractor_Factory(appContextProvider);
  }
}
