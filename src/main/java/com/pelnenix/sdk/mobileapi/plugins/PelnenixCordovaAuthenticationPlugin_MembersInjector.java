/*
 * Sets the injected fields of PelnenixCordovaAuthenticationPlugin for dagger. The constructor
 * keeps one provider per field plus the base plugin's injector. injectMembers first runs the base
 * injector, then assigns userService, config, signinService and eventBus, asking each provider
 * anew on every call.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class PelnenixCordovaAuthenticationPlugin_MembersInjector
    implements MembersInjector<PelnenixCordovaAuthenticationPlugin> {
  private final MembersInjector<PelnenixCordovaPlugin> supertypeInjector;
  private final Provider<UserService> userServiceProvider;
  private final Provider<PelnenixFoundationConfiguration> configProvider;
  private final Provider<SigninService> signinServiceProvider;
  private final Provider<EventBus> eventBusProvider;

  public PelnenixCordovaAuthenticationPlugin_MembersInjector(
      MembersInjector<PelnenixCordovaPlugin> supertypeInjector,
      Provider<UserService> userServiceProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<SigninService> signinServiceProvider,
      Provider<EventBus> eventBusProvider) {
    // These asserts only check when the JVM runs with assertions enabled; otherwise a null
    // argument is stored and shows up only when injectMembers uses it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert signinServiceProvider != null;
    this.signinServiceProvider = signinServiceProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(PelnenixCordovaAuthenticationPlugin instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base plugin's fields are set before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.userService = userServiceProvider.get();
    instance.config = configProvider.get();
    instance.signinService = signinServiceProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  /**
   * Static entry point that only wraps the constructor, taking the same five arguments in the same
   * order.
   */
  public static MembersInjector<PelnenixCordovaAuthenticationPlugin> create(
      MembersInjector<PelnenixCordovaPlugin> supertypeInjector,
      Provider<UserService> userServiceProvider,
      Provider<PelnenixFoundationConfiguration> configProvider,
      Provider<SigninService> signinServiceProvider,
      Provider<EventBus> eventBusProvider) {
    return new PelnenixCordovaAuthenticationPlugin_MembersInjector(
        supertypeInjector, userServiceProvider, configProvider, signinServiceProvider, eventBusProvider);
  }
}
