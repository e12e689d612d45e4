/*
 * Builds TOSPresenter objects for injection, taking the Context from the supplied provider on each
 * get call.
 */
package com.pelnenix.sdk.tos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TOSPresenter_Factory implements Factory<TOSPresenter> {
  private final Provider<Context> contextProvider;

  public TOSPresenter_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public TOSPresenter get() {  
    // Each call constructs a new TOSPresenter; this class keeps no instance.
    return new TOSPresenter(contextProvider.get());
  }

  public static Factory<TOSPresenter> create(Provider<Context> contextProvider) {    return new TOSPresenter_Factory(contextProvider);
  }
}
