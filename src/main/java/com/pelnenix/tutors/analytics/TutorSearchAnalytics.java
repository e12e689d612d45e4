/*
 * Logs fixed-name events for the search tab, tutor list and tutor profile through the
 * AnalyticsService inherited from AnalyticsAgent. The constructor passes the injected service up
 * to AnalyticsAgent, and each track method logs one constant.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;

import javax.inject.Inject;

/**
 * Search tab, tutor list and tutor profile events. None carry parameters.
 */
@AppSingleton
public class TutorSearchAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_SEARCH_TAB_SELECTED = "search.selected";
    private static final String EVT_SUBJECT_SEARCH_OPENED = "search.subject search opened";
    private static final String EVT_SUBJECT_SELECTED_FROM_SEARCH = "search.subject selected from search";
    private static final String EVT_TOP_SUBJECT_SELECTED = "search.top subject selected";
    private static final String EVT_TUTOR_SELECTED = "search.tutor selected";
    /**
     * Profile events use the "tutor profile." prefix instead of "search.", so their names group
     * apart from the search events.
     */
    private static final String EVT_TUTOR_SEND_MESSAGE = "tutor profile.send message";
    private static final String EVT_TUTOR_REQUEST_LESSON = "tutor profile.request lesson";

    @Inject
    public TutorSearchAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    /**
     * Each track method is a single logEvent call with its constant and null; editing a constant
     * renames that event for all later logs.
     */
    public void trackSearchSelected(){
        analyticsService.logEvent(EVT_SEARCH_TAB_SELECTED, null);
    }

    public void trackSubjectSearchOpened(){
        analyticsService.logEvent(EVT_SUBJECT_SEARCH_OPENED, null);
    }

    public void trackSubjectSelectedFromSearch(){
        analyticsService.logEvent(EVT_SUBJECT_SELECTED_FROM_SEARCH, null);
    }

    public void trackTopSubjectSelected(){
        analyticsService.logEvent(EVT_TOP_SUBJECT_SELECTED, null);
    }

    public void trackTutorSelected(){
        analyticsService.logEvent(EVT_TUTOR_SELECTED, null);
    }

    public void trackTutorSendMessage(){
        analyticsService.logEvent(EVT_TUTOR_SEND_MESSAGE, null);
    }

    public void trackTutorRequestLesson(){
        analyticsService.logEvent(EVT_TUTOR_REQUEST_LESSON, null);
    }
}
