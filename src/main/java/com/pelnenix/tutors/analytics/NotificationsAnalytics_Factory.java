/*
 * Produces NotificationsAnalytics instances for Dagger. On each get(), it takes an
 * AnalyticsService from analyticsServiceProvider, passes it to the NotificationsAnalytics
 * constructor, and then runs membersInjector on the result before handing it back. Nothing is
 * cached, so repeated calls give distinct objects.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotificationsAnalytics_Factory implements Factory<NotificationsAnalytics> {
    private final MembersInjector<NotificationsAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public NotificationsAnalytics_Factory(MembersInjector<NotificationsAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // The null checks are Java assert statements, so they are skipped unless assertions are
        // enabled.
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public NotificationsAnalytics get() {
        NotificationsAnalytics instance = new NotificationsAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<NotificationsAnalytics> create(MembersInjector<NotificationsAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new NotificationsAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
