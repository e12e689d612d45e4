/*
 * Writes values straight into PelnenixTutorsApp's package-private @Inject fields, which is why it
 * must live in the same package. The constructor only stores the providers. Each injectMembers
 * call first fills the base class members, then asks every provider once for its field's value.
 */
package com.pelnenix.tutors.app;

import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.foundations.ApplicationLifeCycle;
import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.models.ModelPollingEngine;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import de.greenrobot.event.EventBus;

import javax.inject.Provider;

/**
 * Fills PelnenixTutorsApp's seven injected fields from their providers, after the supertype
 * members.
 */
public final class PelnenixTutorsApp_MembersInjector implements MembersInjector<PelnenixTutorsApp> {
  /**
   * Fills the members PelnenixApplication declares; it runs before any field of the app itself is
   * set.
   */
  private final MembersInjector<PelnenixApplication> supertypeInjector;
  /**
   * Providers are only stored here. Whether get() returns a shared object or a new one is decided
   * by the provider, not by this class.
   */
  private final Provider<ModelPollingEngine> modelPollingEngineProvider;
  private final Provider<AnalyticsService> analyticsServiceProvider;
  private final Provider<EventBus> eventBusProvider;
  private final Provider<TutorsApiClient> tutorsApiClientProvider;
  private final Provider<UserInfo> userInfoProvider;
  private final Provider<ApplicationLifeCycle> applicationLifeCycleProvider;
  private final Provider<AuthAnalytics> authAnalyticsProvider;

  public PelnenixTutorsApp_MembersInjector(
      MembersInjector<PelnenixApplication> supertypeInjector,
      Provider<ModelPollingEngine> modelPollingEngineProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<AuthAnalytics> authAnalyticsProvider) {
    // Each check runs only with assertions enabled; otherwise a null provider is stored and fails
    // at its first get() during injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert modelPollingEngineProvider != null;
    this.modelPollingEngineProvider = modelPollingEngineProvider;
    assert analyticsServiceProvider != null;
    this.analyticsServiceProvider = analyticsServiceProvider;
    assert eventBusProvider != null;
    this.eventBusProvider = eventBusProvider;
    assert tutorsApiClientProvider != null;
    this.tutorsApiClientProvider = tutorsApiClientProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert applicationLifeCycleProvider != null;
    this.applicationLifeCycleProvider = applicationLifeCycleProvider;
    assert authAnalyticsProvider != null;
    this.authAnalyticsProvider = authAnalyticsProvider;
  }

  @Override
  public void injectMembers(PelnenixTutorsApp instance) {
    // Fails fast with NullPointerException instead of injecting into nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members come first, so the subclass fields are set on top of a fully injected base.
    supertypeInjector.injectMembers(instance);
    // Getting a value may build the object on the spot. For example, building ModelPollingEngine
    // registers it with the lifecycle and the event bus inside its constructor, before the
    // assignment completes.
    instance.modelPollingEngine = modelPollingEngineProvider.get();
    instance.analyticsService = analyticsServiceProvider.get();
    instance.eventBus = eventBusProvider.get();
    instance.tutorsApiClient = tutorsApiClientProvider.get();
    instance.userInfo = userInfoProvider.get();
    instance.applicationLifeCycle = applicationLifeCycleProvider.get();
    instance.authAnalytics = authAnalyticsProvider.get();
  }

  /**
   * Takes the same eight arguments, in the same order, as the constructor and just forwards them.
   */
  public static MembersInjector<PelnenixTutorsApp> create(
      MembersInjector<PelnenixApplication> supertypeInjector,
      Provider<ModelPollingEngine> modelPollingEngineProvider,
      Provider<AnalyticsService> analyticsServiceProvider,
      Provider<EventBus> eventBusProvider,
      Provider<TutorsApiClient> tutorsApiClientProvider,
      Provider<UserInfo> userInfoProvider,
      Provider<ApplicationLifeCycle> applicationLifeCycleProvider,
      Provider<AuthAnalytics> authAnalyticsProvider) {
    return new PelnenixTutorsApp_MembersInjector(
        supertypeInjector,
        modelPollingEngineProvider,
        analyticsServiceProvider,
        eventBusProvider,
        tutorsApiClientProvider,
        userInfoProvider,
        applicationLifeCycleProvider,
        authAnalyticsProvider);
  }
}
