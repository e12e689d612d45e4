/*
 * Fills the @Inject fields of a HomeViewController. The MainViewController part goes through the
 * supertype injector, then homeAnalytics comes from its provider.
 */
package com.pelnenix.tutors.home;

import com.pelnenix.tutors.analytics.HomeAnalytics;
import com.pelnenix.tutors.main.MainViewController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeViewController_MembersInjector
    implements MembersInjector<HomeViewController> {
  private final MembersInjector<MainViewController> supertypeInjector;
  private final Provider<HomeAnalytics> homeAnalyticsProvider;

  public HomeViewController_MembersInjector(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<HomeAnalytics> homeAnalyticsProvider) {
    // These asserts take effect only when the JVM runs with assertions enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert homeAnalyticsProvider != null;
    this.homeAnalyticsProvider = homeAnalyticsProvider;
  }

  @Override
  public void injectMembers(HomeViewController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are filled first, then this class's own field; a null instance is rejected
    // before either.
    supertypeInjector.injectMembers(instance);
    instance.homeAnalytics = homeAnalyticsProvider.get();
  }

  public static MembersInjector<HomeViewController> create(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<HomeAnalytics> homeAnalyticsProvider) {
    return new HomeViewController_MembersInjector(supertypeInjector, homeAnalyticsProvider);
  }
}
