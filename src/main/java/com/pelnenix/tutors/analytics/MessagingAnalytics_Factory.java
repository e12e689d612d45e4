/*
 * Supplies MessagingAnalytics instances to Dagger. get() builds the object by constructor
 * injection with a service taken from analyticsServiceProvider, then passes it to membersInjector.
 * A new instance is made on every call.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsService;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagingAnalytics_Factory implements Factory<MessagingAnalytics> {
    private final MembersInjector<MessagingAnalytics> membersInjector;
    private final Provider<AnalyticsService> analyticsServiceProvider;

    public MessagingAnalytics_Factory(MembersInjector<MessagingAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        // A null provider or injector is caught here only when assertions are enabled; otherwise
        // it surfaces as a NullPointerException in get().
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert analyticsServiceProvider != null;
        this.analyticsServiceProvider = analyticsServiceProvider;
    }

    @Override
    public MessagingAnalytics get() {
        MessagingAnalytics instance = new MessagingAnalytics(analyticsServiceProvider.get());
        membersInjector.injectMembers(instance);
        return instance;
    }

    public static Factory<MessagingAnalytics> create(MembersInjector<MessagingAnalytics> membersInjector, Provider<AnalyticsService> analyticsServiceProvider) {
        return new MessagingAnalytics_Factory(membersInjector, analyticsServiceProvider);
    }
}
