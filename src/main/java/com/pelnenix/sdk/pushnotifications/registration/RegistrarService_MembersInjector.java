/*
 * Dagger members injector for RegistrarService. It keeps one Provider for each of the service's
 * eight @Inject fields, plus the IntentService supertype injector. injectMembers rejects a null
 * instance, runs the supertype injector first and then assigns each field from its provider. The
 * static create method only forwards its arguments to the constructor.
 */
package com.pelnenix.sdk.pushnotifications.registration;

import android.app.IntentService;

import com.pelnenix.sdk.log.ExplicitLogger;
import com.pelnenix.sdk.pushnotifications.configuration.Configuration;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.RegisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterFromGoogle;
import com.pelnenix.sdk.pushnotifications.registration.execution.UnregisterWithServers;
import com.pelnenix.sdk.pushnotifications.registration.state.State;
import com.pelnenix.sdk.utils.execution.ExponentialBackOffExecutor;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrarService_MembersInjector implements MembersInjector<RegistrarService> {
  /**
   * Applied to the instance before any of RegistrarService's own fields are assigned.
   */
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<Configuration> mConfigProvider;
  private final Provider<ExplicitLogger> mExplicitLoggerProvider;
  private final Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider;
  private final Provider<RegisterWithGoogle> mRegisterWithGoogleProvider;
  private final Provider<RegisterWithServers> mRegisterWithServersProvider;
  private final Provider<UnregisterWithServers> mUnregisterWithServersProvider;
  private final Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider;
  private final Provider<State> mStateProvider;

  public RegistrarService_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider,
      Provider<RegisterWithGoogle> mRegisterWithGoogleProvider,
      Provider<RegisterWithServers> mRegisterWithServersProvider,
      Provider<UnregisterWithServers> mUnregisterWithServersProvider,
      Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider,
      Provider<State> mStateProvider) {  
    // These asserts only fire when assertions are enabled; otherwise a null provider is stored and
    // throws NullPointerException on the first injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mConfigProvider != null;
    this.mConfigProvider = mConfigProvider;
    assert mExplicitLoggerProvider != null;
    this.mExplicitLoggerProvider = mExplicitLoggerProvider;
    assert mUnregisterFromGoogleProvider != null;
    this.mUnregisterFromGoogleProvider = mUnregisterFromGoogleProvider;
    assert mRegisterWithGoogleProvider != null;
    this.mRegisterWithGoogleProvider = mRegisterWithGoogleProvider;
    assert mRegisterWithServersProvider != null;
    this.mRegisterWithServersProvider = mRegisterWithServersProvider;
    assert mUnregisterWithServersProvider != null;
    this.mUnregisterWithServersProvider = mUnregisterWithServersProvider;
    assert mExponentialBackOffExecutorProvider != null;
    this.mExponentialBackOffExecutorProvider = mExponentialBackOffExecutorProvider;
    assert mStateProvider != null;
    this.mStateProvider = mStateProvider;
  }

  @Override
  public void injectMembers(RegistrarService instance) {  
    // Null is rejected up front with a descriptive NullPointerException before any provider is
    // touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each field receives one get() per injection; whether two services share an instance depends
    // on the provider's scope, not on this code.
    instance.mConfig = mConfigProvider.get();
    instance.mExplicitLogger = mExplicitLoggerProvider.get();
    // Assignment order differs from the field order in RegistrarService, but no assignment reads
    // another field, so the order has no effect.
    instance.mUnregisterFromGoogle = mUnregisterFromGoogleProvider.get();
    instance.mRegisterWithGoogle = mRegisterWithGoogleProvider.get();
    instance.mRegisterWithServers = mRegisterWithServersProvider.get();
    instance.mUnregisterWithServers = mUnregisterWithServersProvider.get();
    // One executor serves all four registration steps that RegistrarService runs through it.
    instance.mExponentialBackOffExecutor = mExponentialBackOffExecutorProvider.get();
    // State holds the registration progress that onHandleIntent reads and resets.
    instance.mState = mStateProvider.get();
  }

  /**
   * Takes parameters in the same order as the constructor, so adding a dependency needs matching
   * changes to both, and to the provider fields.
   */
  public static MembersInjector<RegistrarService> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<Configuration> mConfigProvider,
      Provider<ExplicitLogger> mExplicitLoggerProvider,
      Provider<UnregisterFromGoogle> mUnregisterFromGoogleProvider,
      Provider<RegisterWithGoogle> mRegisterWithGoogleProvider,
      Provider<RegisterWithServers> mRegisterWithServersProvider,
      Provider<UnregisterWithServers> mUnregisterWithServersProvider,
      Provider<ExponentialBackOffExecutor> mExponentialBackOffExecutorProvider,
      Provider<State> mStateProvider) {  
      return new RegistrarService_MembersInjector(supertypeInjector, mConfigProvider, mExplicitLoggerProvider, mUnregisterFromGoogleProvider, mRegisterWithGoogleProvider, mRegisterWithServersProvider, mUnregisterWithServersProvider, mExponentialBackOffExecutorProvider, mStateProvider);
  }
}
