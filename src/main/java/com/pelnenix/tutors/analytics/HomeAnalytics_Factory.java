/*
 * Builds HomeAnalytics for Dagger. Each get() asks the provider for a fresh AnalyticsService
 * lookup, constructs a new HomeAnalytics with it, and then applies member injection to that object
 * before returning it. The factory caches nothing between calls.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class HomeAnalytics_Factory implements Factory<HomeAnalytics> {
    private final MembersInjector<HomeAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public HomeAnalytics_Factory(MembersInjector<HomeAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // The assert statements check for null arguments only when assertions are enabled at
        // runtime.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public HomeAnalytics get() {
        HomeAnalytics instance = new HomeAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<HomeAnalytics> create(MembersInjector<HomeAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new HomeAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
