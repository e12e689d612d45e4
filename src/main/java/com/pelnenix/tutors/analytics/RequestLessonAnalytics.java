/*
 * Tracks the lesson-request flow, logging a fixed-name event when the screen opens, when each
 * field is set, and when the request is submitted. All events go through the analytics service
 * passed to AnalyticsAgent. The set-field methods pass no parameters and can be called in any
 * order or repeatedly; the class records no state between them. Submission is the only event that
 * carries data: the chosen lesson type.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.tutors.activities.RequestLessonActivity;

import java.util.HashMap;

import javax.inject.Inject;

@AppSingleton
public class RequestLessonAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_REQUEST_LESSON_OPENED = "request lesson.opened";
    private static final String EVT_REQUEST_LESSON_SUBMITTED = "request lesson.submitted";
    private static final String EVT_SET_TUTOR = "request lesson.set tutor";
    private static final String EVT_SET_SUBJECT = "request lesson.set subject";
    private static final String EVT_SET_LESSON_DURATION = "request lesson.set duration";
    private static final String EVT_SET_LESSON_TYPE = "request lesson.set lesson type";
    private static final String EVT_SET_LESSON_DATE = "request lesson.set lesson date";
    private static final String EVT_SET_LESSON_TIME = "request lesson.set lesson time";

    // Parameter names
    private static final String PARAM_LESSON_TYPE = "lesson type";

    @Inject
    public RequestLessonAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void trackRequestLessonOpened() {
        analyticsService.logEvent(EVT_REQUEST_LESSON_OPENED, null);
    }

    /**
     * Each setter event is logged with a null map, so it records that a field was set but not its
     * value.
     */
    public void trackSetTutor() {
        analyticsService.logEvent(EVT_SET_TUTOR, null);
    }

    public void trackSetSubject() {
        analyticsService.logEvent(EVT_SET_SUBJECT, null);
    }

    public void trackSetLessonDuration() {
        analyticsService.logEvent(EVT_SET_LESSON_DURATION, null);
    }

    public void trackSetLessonType() {
        analyticsService.logEvent(EVT_SET_LESSON_TYPE, null);
    }

    public void trackSetLessonDate() {
        analyticsService.logEvent(EVT_SET_LESSON_DATE, null);
    }

    public void trackSetLessonTime() {
        analyticsService.logEvent(EVT_SET_LESSON_TIME, null);
    }

    /**
     * Builds a one-entry map from lessonType.name(), which for an enum is the constant's declared
     * name; a null lessonType throws NullPointerException before anything is logged.
     */
    public void trackRequestLessonSubmitted(RequestLessonActivity.LessonType lessonType) {
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_LESSON_TYPE, lessonType.name());

        // The submission event is logged only after the map is built, so it always carries the
        // lesson type parameter.
        analyticsService.logEvent(EVT_REQUEST_LESSON_SUBMITTED, params);
    }
}
