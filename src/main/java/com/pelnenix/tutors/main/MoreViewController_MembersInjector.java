/*
 * Fills MoreViewController's @Inject fields when the component's inject method receives one:
 * injectMembers rejects null with a NullPointerException, runs the MainViewController injector
 * first, then sets the two analytics objects and user info from their providers. The target fields
 * are package-private and this class shares their package, so it writes them directly. create just
 * wraps the constructor.
 */
package com.pelnenix.tutors.main;

import com.pelnenix.tutors.analytics.AuthAnalytics;
import com.pelnenix.tutors.analytics.MoreTabAnalytics;
import com.pelnenix.tutors.persistence.UserInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MoreViewController_MembersInjector
    implements MembersInjector<MoreViewController> {
  private final MembersInjector<MainViewController> supertypeInjector;
  private final Provider<AuthAnalytics> authAnalyticsProvider;
  private final Provider<MoreTabAnalytics> moreTabAnalyticsProvider;
  private final Provider<UserInfo> userInfoProvider;

  public MoreViewController_MembersInjector(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<AuthAnalytics> authAnalyticsProvider,
      Provider<MoreTabAnalytics> moreTabAnalyticsProvider,
      Provider<UserInfo> userInfoProvider) {
    // Assertions are off unless enabled at run time, so otherwise a null provider surfaces only
    // when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert authAnalyticsProvider != null;
    this.authAnalyticsProvider = authAnalyticsProvider;
    assert moreTabAnalyticsProvider != null;
    this.moreTabAnalyticsProvider = moreTabAnalyticsProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
  }

  @Override
  public void injectMembers(MoreViewController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.authAnalytics = authAnalyticsProvider.get();
    instance.moreTabAnalytics = moreTabAnalyticsProvider.get();
    // This is the injected userInfo that sign-out analytics use; onCreateView reads the
    // container's getUserInfo() instead.
    instance.userInfo = userInfoProvider.get();
  }

  public static MembersInjector<MoreViewController> create(
      MembersInjector<MainViewController> supertypeInjector,
      Provider<AuthAnalytics> authAnalyticsProvider,
      Provider<MoreTabAnalytics> moreTabAnalyticsProvider,
      Provider<UserInfo> userInfoProvider) {
    return new MoreViewController_MembersInjector(
        supertypeInjector, authAnalyticsProvider, moreTabAnalyticsProvider, userInfoProvider);
  }
}
