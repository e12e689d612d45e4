/*
 * Fills the five @Inject fields of PelnenixActivity. It first runs the injector for
 * AppCompatActivity, then takes one value from each provider and assigns it directly, which
 * requires those fields to be non-private. Every injectMembers call asks each provider again, so
 * whether instances are shared depends on the providers passed to create.
 */
package com.pelnenix.sdk.foundations;

import android.support.v7.app.AppCompatActivity;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.repository.AsyncFutureHelper;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

public final class PelnenixActivity_MembersInjector implements MembersInjector<PelnenixActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<AsyncFutureHelper> asyncFutureHelperProvider;
  private final Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private final Provider<EventBus> eventBusProvider;

  public PelnenixActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<EventBus> eventBusProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null provider is stored and
    // fails with a NullPointerException on its first get() in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert asyncFutureHelperProvider != null;
    this.asyncFutureHelperProvider = asyncFutureHelperProvider;
    assert foundationConfigurationProvider != null;
    this.foundationConfigurationProvider = foundationConfigurationProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
  }

  @Override
  public void injectMembers(PelnenixActivity instance) {  
    // A null target fails here with a clear message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each get() happens at injection time, so injection must finish before onCreate uses these
    // fields, as BrowserActivity does by injecting before super.onCreate.
    instance.asyncFutureHelper = asyncFutureHelperProvider.get();
    instance.foundationConfiguration = foundationConfigurationProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.applicationLifeCycle = applicationLifeCycleProvider.get();
    instance.eventBus = eventBusProvider.get();
  }

  public static MembersInjector<PelnenixActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<AsyncFutureHelper> asyncFutureHelperProvider,
      Provider<PelnenixFoundationConfiguration> foundationConfigurationProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<EventBus> eventBusProvider) {  
    // Static entry point wrapping the constructor, so a component can build the injector from its
    // providers.
    return new PelnenixActivity_MembersInjector(
        supertypeInjector,
        asyncFutureHelperProvider,
        foundationConfigurationProvider,
        analyticsServiceProvider,
        applicationLifeCycleProvider,
        eventBusProvider);
  }
}
