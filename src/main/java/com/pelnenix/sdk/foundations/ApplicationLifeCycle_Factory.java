/*
 * Builds a new ApplicationLifeCycle on every get(), taking the Application from the supplied
 * provider at that moment. The factory itself caches nothing, and each instance it builds
 * registers its own callbacks with the Application.
 */
package com.pelnenix.sdk.foundations;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApplicationLifeCycle_Factory implements Factory<ApplicationLifeCycle> {
  private final Provider<Application> applicationProvider;

  public ApplicationLifeCycle_Factory(Provider<Application> applicationProvider) {  
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ApplicationLifeCycle get() {  
    return new ApplicationLifeCycle(
        applicationProvider.get());
  }

  public static Factory<ApplicationLifeCycle> create(Provider<Application> applicationProvider) {  
    return new ApplicationLifeCycle_Factory(applicationProvider);
  }
}
