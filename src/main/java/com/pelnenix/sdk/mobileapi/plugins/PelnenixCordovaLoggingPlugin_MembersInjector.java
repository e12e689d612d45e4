/*
 * Sets the analytics field of PelnenixCordovaLoggingPlugin for dagger: injectMembers runs the base
 * plugin's injector first, then takes a fresh value from analyticsProvider on each call.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.mobileapi.KermitSDKAnalytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PelnenixCordovaLoggingPlugin_MembersInjector
    implements MembersInjector<PelnenixCordovaLoggingPlugin> {
  private final MembersInjector<PelnenixCordovaPlugin> supertypeInjector;
  private final Provider<KermitSDKAnalytics> analyticsProvider;

  public PelnenixCordovaLoggingPlugin_MembersInjector(
      MembersInjector<PelnenixCordovaPlugin> supertypeInjector,
      Provider<KermitSDKAnalytics> analyticsProvider) {
    // These asserts only run with assertions enabled, so otherwise a null argument is stored
    // without complaint.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public void injectMembers(PelnenixCordovaLoggingPlugin instance) {
    // A null instance throws at once, before the base injector is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.analytics = analyticsProvider.get();
  }

  /**
   * create takes the same arguments as the constructor and only wraps it.
   */
  public static MembersInjector<PelnenixCordovaLoggingPlugin> create(
      MembersInjector<PelnenixCordovaPlugin> supertypeInjector,
      Provider<KermitSDKAnalytics> analyticsProvider) {
    return new PelnenixCordovaLoggingPlugin_MembersInjector(supertypeInjector, analyticsProvider);
  }
}
