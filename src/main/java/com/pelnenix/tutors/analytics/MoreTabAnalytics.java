/*
 * Logs two events from the More tab, tab selection and the sign-out button click, through the
 * analytics service passed to AnalyticsAgent. Neither method keeps any state.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class MoreTabAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_MORE_TAB_SELECTED = "more.tab selected";
    private static final String EVT_SIGNOUT_BUTTON_CLICKED = "more.signout button clicked";

    @Inject
    public MoreTabAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackMoreTabSelected(){
        analyticsService.logEvent(EVT_MORE_TAB_SELECTED, null);
    }

    /**
     * Uses the one-argument logEvent overload, while trackMoreTabSelected passes an explicit null
     * map.
     */
    public void trackSignoutClicked(){
        analyticsService.logEvent(EVT_SIGNOUT_BUTTON_CLICKED);
    }

}
