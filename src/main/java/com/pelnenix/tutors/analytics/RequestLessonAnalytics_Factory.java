/*
 * Dagger factory that pairs a members injector with an AnalyticsService provider: create stores
 * both, and every get() calls that provider once, builds the object, then injects its members, so
 * no instance is cached here.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs a new RequestLessonAnalytics from the provider's service and applies member
 * injection before returning it.
 */
public final class RequestLessonAnalytics_Factory implements Factory<RequestLessonAnalytics> {
    private final MembersInjector<RequestLessonAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public RequestLessonAnalytics_Factory(MembersInjector<RequestLessonAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // These asserts check for null only when assertions are enabled at run time.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public RequestLessonAnalytics get() {
        RequestLessonAnalytics instance = new RequestLessonAnalytics(analyticsServiceProvider.get());
        // Runs after construction because injected fields can only be set on an object that
        // already exists.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Builds a new factory on every call.
     */
    public static Factory<RequestLessonAnalytics> create(MembersInjector<RequestLessonAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new RequestLessonAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
