/*
 * Fills a TOSFragment's injected fields. It first injects everything PelnenixFragment declares
 * through the supertype injector, then sets mTOSService from its provider.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.foundations.PelnenixFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TOSFragment_MembersInjector implements MembersInjector<TOSFragment> {
  private final MembersInjector<PelnenixFragment> supertypeInjector;
  private final Provider<TOSService> mTOSServiceProvider;

  public TOSFragment_MembersInjector(MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<TOSService> mTOSServiceProvider) {  
    // These checks run only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mTOSServiceProvider != null;
    this.mTOSServiceProvider = mTOSServiceProvider;
  }

  @Override
  public void injectMembers(TOSFragment instance) {
    if (instance == null) {
      // A null target fails at once, before either injector is reached.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Calls get on every injection; whether that yields a shared TOSService depends on the
    // provider.
    instance.mTOSService = mTOSServiceProvider.get();
  }

  public static MembersInjector<TOSFragment> create(
      MembersInjector<PelnenixFragment> supertypeInjector,
      Provider<TOSService> mTOSServiceProvider) {    return new TOSFragment_MembersInjector(supertypeInjector, mTOSServiceProvider);
  }
}
