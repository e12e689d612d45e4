/*
 * Holds a proposal with a sender, a recipient, a subject, a scheduled time and a duration, mapped
 * to a local table through ActiveAndroid @Column names and to JSON through Gson @SerializedName
 * keys. Lesson ids arrive from JSON as an int array in lessonIds, and postCreate flattens them
 * into the comma-separated lessons column. getLessons and getLesson later split that string back
 * into bound parameters for a Lesson query. isExpired combines status with the scheduled time plus
 * a grace period, and otherUser picks the counterpart of a given user.
 */
package com.pelnenix.tutors.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Proposal extends Base {
    public static final String RESOURCE_KEY = "proposal";
    public static final String API_ENDPOINT = "/api/v1/proposal/";
    public static final String API_COLLECTION_ENDPOINT = "/api/v1/proposal/future/";

    /**
     * The same constant names both the table column and the JSON key, so stored and received
     * records share one spelling.
     */
    public static final String STATUS = "status",
            SENDER_ID = "sender_id",
            RECIPIENT_ID = "recipient_id",
            SUBJECT_ID = "subject_id",
            TIME_SCHEDULED = "scheduled_time",
            DURATION = "duration",
            DATE_CREATED = "date_created",
            LESSON_IDS = "lesson_ids",
            READ_AT = "read_at",
            PREVIOUS_ID = "previous_id",
            PREVIOUS_TUTOR_SESSION_ID = "previous_tutor_session_id",
            RECURRING_TYPE = "recurring_type",
            RECURRING_DAYS = "recurring_days";

    public static final int PROPOSAL_RECURRING_TYPE_DAILY = 1;
    public static final int PROPOSAL_RECURRING_TYPE_WEEKLY = 2;

    public static final int PROPOSAL_STATUS_NEW = 2,
            PROPOSAL_STATUS_DECLINED = 3,
            PROPOSAL_STATUS_COUNTERED  = 4,
            PROPOSAL_STATUS_RESCHEDULED = 5,
            PROPOSAL_STATUS_CONFIRMED = 6,
            PROPOSAL_STATUS_CANCELED = 7,
            PROPOSAL_STATUS_CANCELED_LATE = 8,
            PROPOSAL_STATUS_NEW_RESCHEDULE = 9;
    /**
     * 15 * 60 * 1000 = 900000 ms; isExpired adds it to the scheduled time.
     */
    public static final int PROPOSAL_GRACE_PERIOD_MILLIS = 15 * 60 * 1000; // 15 minutes

    public Proposal() {}

    @Column(name=STATUS)
    @SerializedName(STATUS)
    public int status;
    @Column(name=SENDER_ID)
    @SerializedName(SENDER_ID)
    public int senderId;
    @RelatedObject(fieldName = "senderId")
    public User sender;
    @Column(name=RECIPIENT_ID)
    @SerializedName(RECIPIENT_ID)
    public int recipientId;
    @RelatedObject(fieldName = "recipientId")
    public User recipient;
    @Column(name=SUBJECT_ID)
    @SerializedName(SUBJECT_ID)
    public int subjectId;
    @RelatedObject(fieldName = "subjectId")
    public Subject subject;
    @Column(name=TIME_SCHEDULED)
    @SerializedName(TIME_SCHEDULED)
    public Date timeScheduled;
    @Column(name=DURATION)
    @SerializedName(DURATION)
    public int duration;
    /**
     * lessonIds has only a JSON mapping and lessons has only a column, so the column stays
     * unchanged until postCreate copies the array into it.
     */
    @SerializedName(LESSON_IDS)
    public int[] lessonIds;
    @Column(name=LESSON_IDS)
    public String lessons;
    @Column(name=DATE_CREATED)
    @SerializedName(DATE_CREATED)
    public Date dateCreated;
    @Column(name=READ_AT)
    @SerializedName(READ_AT)
    public Date readAt;
    @Column(name=PREVIOUS_ID)
    @SerializedName(PREVIOUS_ID)
    public int previousId;
    @RelatedObject(fieldName = "previousId")
    public Proposal previous;
    @Column(name=PREVIOUS_TUTOR_SESSION_ID)
    @SerializedName(PREVIOUS_TUTOR_SESSION_ID)
    public int previousTutorSessionId;
    @RelatedObject(fieldName = "previousTutorSessionId")
    public Lesson previousLesson;
    @Column(name=RECURRING_TYPE)
    @SerializedName(RECURRING_TYPE)
    public int recurringType;
    @Column(name=RECURRING_DAYS)
    @SerializedName(RECURRING_DAYS)
    public int recurringDays;

    // uninitialized values
    public int position;

    @Override
    public void postCreate() {
        // With no ids from JSON, lessons keeps its current value and nothing is saved.
        if (lessonIds != null) {
            // store the ids as a comma-separated list
            lessons = Arrays.toString(lessonIds).replaceAll("[\\[\\]\\ ]", "");
            this.save();
        }
    }

    /**
     * Token for a JSON array of proposals; getObjectType gives the token for a single object.
     */
    public static TypeToken getType() {
        return new TypeToken<Proposal[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<Proposal>() {};
    }

    public User otherUser(User me) {
        // If me is not the sender, the sender is returned, otherwise the recipient; a user who is
        // neither party also gets the sender.
        return senderId != me.getRemoteId() ? sender : recipient;
    }

    public boolean isExpired() {
        // Every status other than the two new ones counts as expired whatever the time.
        boolean expired = true;

        if (status == PROPOSAL_STATUS_NEW || status == PROPOSAL_STATUS_NEW_RESCHEDULE) {
            Date now = new Date();
            // Scheduled 10:00, now 10:10: -10 + 15 = +5 min, not expired; at 10:20 the sum is -5
            // min, expired. timeScheduled must be non-null here.
            expired = timeScheduled.getTime() - now.getTime() + PROPOSAL_GRACE_PERIOD_MILLIS < 0;
        }

        return expired;
    }

    public Lesson[] getLessons() {
        // Each id becomes one bound parameter, so the ids are never pasted into the SQL text.
        String[] ids = splitIds(lessons);
        String where = String.format(Locale.US, "%s IN (%s)",
                "_id", placeholders(ids.length));
        List<Lesson> associations = new Select().from(Lesson.class)
                .where(where, (Object[]) ids).execute();

        return associations.toArray(new Lesson[associations.size()]);
    }

    private static String[] splitIds(String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            return new String[0];
        }
        // Trimming lets " 3, 7" match ids 3 and 7.
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * count 3 gives "?,?,?"; count 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append('?');
        }
        return sb.toString();
    }

    public Lesson getLesson() {
        Lesson[] lessons = getLessons();
        // First row of the lesson query, or null when no stored id matched.
        return lessons.length > 0 ? lessons[0] : null;
    }
}
