/*
 * Maps actions on the home tab to fixed event names and logs each one through the analytics
 * service passed to AnalyticsAgent. The class keeps no state: every method makes a single logEvent
 * call with a constant name and a null parameter map, so the methods can be called in any order
 * and any number of times.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class HomeAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_HOME_TAB_SELECTED = "home.selected";
    private static final String EVT_HOME_SENT_OPENED = "home.sent requests opened";
    private static final String EVT_HOME_CONFIRM_REQUEST = "home.confirm pending request";
    private static final String EVT_HOME_CANCEL_REQUEST = "home.cancel pending request";
    private static final String EVT_HOME_SCHEDULE_LESSON_CLICKED = "home.schedule lesson clicked";

    @Inject
    public HomeAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /**
     * The null second argument means no parameter map is supplied; the event name is the only data
     * this call carries.
     */
    public void trackHomeSelected(){
        analyticsService.logEvent(EVT_HOME_TAB_SELECTED, null);
    }

    public void trackSentRequestsOpened(){
        analyticsService.logEvent(EVT_HOME_SENT_OPENED, null);
    }

    public void trackConfirmRequestClicked(){
        analyticsService.logEvent(EVT_HOME_CONFIRM_REQUEST, null);
    }

    public void trackCancelRequestClicked(){
        analyticsService.logEvent(EVT_HOME_CANCEL_REQUEST, null);
    }

    public void trackScheduleLessonClicked(){
        analyticsService.logEvent(EVT_HOME_SCHEDULE_LESSON_CLICKED, null);
    }

}
