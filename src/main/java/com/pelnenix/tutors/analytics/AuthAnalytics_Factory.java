/*
 * Creates AuthAnalytics objects for Dagger. get() first pulls an AnalyticsService from its
 * provider and passes it to the constructor, then runs the members injector on the new object.
 * Constructor injection therefore always comes before member injection, and every get() call
 * returns a new instance.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthAnalytics_Factory implements Factory<AuthAnalytics> {
    private final MembersInjector<AuthAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public AuthAnalytics_Factory(MembersInjector<AuthAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // These null checks run only when the JVM has assertions enabled; otherwise a null
        // argument is stored and fails later in get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public AuthAnalytics get() {
        AuthAnalytics instance = new AuthAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<AuthAnalytics> create(MembersInjector<AuthAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new AuthAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
