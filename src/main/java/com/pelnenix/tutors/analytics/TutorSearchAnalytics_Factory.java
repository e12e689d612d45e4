/*
 * create stores the two collaborators that get() uses; no instance is kept, so each call yields a
 * distinct object and consults the provider again, whose own scope decides whether the service is
 * shared.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() constructs a new TutorSearchAnalytics from the provider's service and applies member
 * injection before returning it.
 */
public final class TutorSearchAnalytics_Factory implements Factory<TutorSearchAnalytics> {
    private final MembersInjector<TutorSearchAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public TutorSearchAnalytics_Factory(MembersInjector<TutorSearchAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // Null checks here hold only when the JVM runs with assertions enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public TutorSearchAnalytics get() {
        TutorSearchAnalytics instance = new TutorSearchAnalytics(analyticsServiceProvider.get());
        // Members are injected last, once the object exists.
        membersInjector.injectMembers(instance);
        return instance;
    }

    /**
     * Returns a new factory each time it is called.
     */
    public static Factory<TutorSearchAnalytics> create(MembersInjector<TutorSearchAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new TutorSearchAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
