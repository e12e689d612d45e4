package com.pelnenix.tutors.models;

import com.activeandroid.annotation.Column;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

/**
 * A live lesson between a tutor and a student, made when a proposal is confirmed.
 */
public class Lesson extends Base {
    public static final String RESOURCE_KEY = "lesson";
    public static final String API_ENDPOINT = "/api/v1/lesson/";
    public static final String API_COLLECTION_ENDPOINT = "/api/v1/lesson/future/";

    /**
     * status 1 is upcoming and 5 cancelled; time_ended stays null until the lesson has ended.
     */
    public static final String STATUS = "status",
            SUBJECT_ID = "subject_id",
            TUTOR_ID = "tutor_id",
            STUDENT_ID = "student_id",
            TIME_SCHEDULED = "time_scheduled",
            TIME_ENDED = "time_ended",
            SCHEDULED_DURATION_MINUTES = "scheduled_duration_minutes";

    public Lesson() {}

    @Column(name=STATUS)
    @SerializedName(STATUS)
    public int status;
    @Column(name=SUBJECT_ID)
    @SerializedName(SUBJECT_ID)
    public int subjectId;
    @RelatedObject(fieldName = "subjectId")
    public Subject subject;
    @Column(name=TUTOR_ID)
    @SerializedName(TUTOR_ID)
    public int tutorId;
    @RelatedObject(fieldName = "tutorId")
    public User tutor;
    @Column(name=STUDENT_ID)
    @SerializedName(STUDENT_ID)
    public int studentId;
    @RelatedObject(fieldName = "studentId")
    public User student;
    @Column(name=TIME_SCHEDULED)
    @SerializedName(TIME_SCHEDULED)
    public Date timeScheduled;
    @Column(name=TIME_ENDED)
    @SerializedName(TIME_ENDED)
    public Date timeEnded;
    @Column(name=SCHEDULED_DURATION_MINUTES)
    @SerializedName(SCHEDULED_DURATION_MINUTES)
    public int scheduledDurationMinutes;

    /**
     * the participant who is not me: the student when me is the tutor, else the tutor.
     */
    public User getOtherUser(User me) {
        return tutorId != me.getRemoteId() ? tutor : student;
    }

    public static TypeToken getType() {
        return new TypeToken<Lesson[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<Lesson>() {};
    }
}
