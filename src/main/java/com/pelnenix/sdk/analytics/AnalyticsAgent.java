/*
 * Wraps one injected AnalyticsService in a protected field, so subclasses and same-package code
 * can reach it; scoped as a library singleton.
 */
package com.pelnenix.sdk.analytics;

import com.pelnenix.sdk.inject.LibrarySingleton;

import javax.inject.Inject;

@LibrarySingleton
public class AnalyticsAgent {
    protected AnalyticsService analyticsService;

    @Inject
    public AnalyticsAgent(AnalyticsService analyticsService) {
        this.analyticsService = analyticsService;
    }
}
