/*
 * Logs paywall events through the analytics service passed to AnalyticsAgent: the paywall being
 * opened, a success, and a cancellation. Only a success also sends a second event, "conversion",
 * through logAdjustEvent. Every call uses the one-argument logEvent, so no parameters are
 * attached.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class PaywallAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_PAYWALL_OPENED = "paywall.opened";
    private static final String EVT_PAYWALL_SUCCESS = "paywall.success";
    private static final String EVT_PAYWALL_CANCELLED = "paywall.cancelled";
    //Adjust
    private static final String EVT_PAYWALL_SUCCESS_ADJUST = "conversion";

    @Inject
    public PaywallAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackPaywallOpened(){
        analyticsService.logEvent(EVT_PAYWALL_OPENED);
    }

    /**
     * The detailed event is logged first, then the separately named logAdjustEvent; opened and
     * cancelled events send only the first kind.
     */
    public void trackPaywallSuccess(){
        analyticsService.logEvent(EVT_PAYWALL_SUCCESS);
        analyticsService.logAdjustEvent(EVT_PAYWALL_SUCCESS_ADJUST);
    }

    public void trackPaywallCancelled(){
        analyticsService.logEvent(EVT_PAYWALL_CANCELLED);
    }

}
