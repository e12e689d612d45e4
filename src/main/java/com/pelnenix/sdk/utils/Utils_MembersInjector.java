/*
 * Dagger members injector that sets a Utils instance's mPrefUtils field from a PreferencesUtils
 * provider.
 */
package com.pelnenix.sdk.utils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Utils_MembersInjector implements MembersInjector<Utils> {

  private final Provider<PreferencesUtils> mPrefUtilsProvider;

  public Utils_MembersInjector(Provider<PreferencesUtils> mPrefUtilsProvider) {
    assert mPrefUtilsProvider != null;
    this.mPrefUtilsProvider = mPrefUtilsProvider;
  }

  @Override
  public void injectMembers(Utils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }

    // Asks the provider on each injection, so whether instances share one PreferencesUtils depends
    // on the provider.
    instance.mPrefUtils = mPrefUtilsProvider.get();
  }

  public static MembersInjector<Utils> create(Provider<PreferencesUtils> mPrefUtilsProvider) {
    return new Utils_MembersInjector(mPrefUtilsProvider);
  }
}
