/*
 * Logs notification-tab events, tab selection and a notification click, through the analytics
 * service passed to AnalyticsAgent. No state is kept between calls.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

@AppSingleton
public class NotificationsAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_NOTIFICATIONS_TAB_SELECTED = "notifications.selected";
    private static final String EVT_NOTIFICATION_CLICKED = "notifications.notification clicked";

    @Inject
    public NotificationsAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackNotificationsSelected(){
        analyticsService.logEvent(EVT_NOTIFICATIONS_TAB_SELECTED, null);
    }

    /**
     * No parameter map is passed, so the event does not say which notification was clicked.
     */
    public void trackNotificationClicked(){
        analyticsService.logEvent(EVT_NOTIFICATION_CLICKED, null);
    }

}
