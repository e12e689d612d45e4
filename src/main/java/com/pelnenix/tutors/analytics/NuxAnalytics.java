/*
 * Logs onboarding events through the analytics service passed to AnalyticsAgent: opening,
 * skipping, and each page change. Page changes get their own event name, built from the position.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class NuxAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_NUX_OPENED = "nux.opened";
    /**
     * The %s is filled with the page position when the event is logged.
     */
    private static final String EVT_NUX_PAGE_CHANGE = "nux.page %s";
    private static final String EVT_NUX_SKIP = "nux.skip clicked";

    @Inject
    public NuxAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackNuxOpened(){
        analyticsService.logEvent(EVT_NUX_OPENED, null);
    }

    public void trackNuxPageChange(int position){
        // String.format builds the name, so position 2 logs "nux.page 2" and a negative position
        // yields a name like "nux.page -1".
        analyticsService.logEvent(String.format(EVT_NUX_PAGE_CHANGE, position), null);
    }

    public void trackNuxSkip(){
        analyticsService.logEvent(EVT_NUX_SKIP, null);
    }

}
