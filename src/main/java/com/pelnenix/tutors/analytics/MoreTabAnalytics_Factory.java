/*
 * Constructs MoreTabAnalytics for Dagger in two steps. get() calls the constructor with the
 * AnalyticsService from the provider, then lets membersInjector fill any injectable members of the
 * new object. Both collaborators are fixed at construction time, and each get() returns a separate
 * instance.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MoreTabAnalytics_Factory implements Factory<MoreTabAnalytics> {
    private final MembersInjector<MoreTabAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public MoreTabAnalytics_Factory(MembersInjector<MoreTabAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // These asserts guard against null arguments only when the JVM runs with assertions on.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public MoreTabAnalytics get() {
        MoreTabAnalytics instance = new MoreTabAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<MoreTabAnalytics> create(MembersInjector<MoreTabAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new MoreTabAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
