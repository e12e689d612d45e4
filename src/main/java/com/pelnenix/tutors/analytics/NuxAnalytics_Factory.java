/*
 * Builds NuxAnalytics for Dagger. get() first constructs the object with an AnalyticsService from
 * the provider, then calls injectMembers on it, and returns a new instance on every call. The
 * injector and provider are set once, in the constructor.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NuxAnalytics_Factory implements Factory<NuxAnalytics> {
    private final MembersInjector<NuxAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public NuxAnalytics_Factory(MembersInjector<NuxAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // These asserts are active only with assertions enabled; otherwise nulls pass through
        // unchecked.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public NuxAnalytics get() {
        NuxAnalytics instance = new NuxAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<NuxAnalytics> create(MembersInjector<NuxAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new NuxAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
