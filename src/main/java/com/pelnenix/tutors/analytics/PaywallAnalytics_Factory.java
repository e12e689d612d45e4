/*
 * Supplies PaywallAnalytics to Dagger. get() creates the instance with the AnalyticsService
 * returned by the provider, then hands it to membersInjector for any member injection, so
 * constructor arguments are in place before injected members. Each call yields a new object.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaywallAnalytics_Factory implements Factory<PaywallAnalytics> {
    private final MembersInjector<PaywallAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public PaywallAnalytics_Factory(MembersInjector<PaywallAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // Null arguments are rejected here only when the JVM enables assertions.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public PaywallAnalytics get() {
        PaywallAnalytics instance = new PaywallAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<PaywallAnalytics> create(MembersInjector<PaywallAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new PaywallAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
