/*
 * Holds a written lesson with sender, recipient, subject, text, billable minutes and up to ten
 * attachment links, mapped to a table and to JSON like the other models. postCreate takes the JSON
 * attachment id array, stores it as the comma-separated attachments column, saves, and then copies
 * the first ids into the numbered attachment1..attachment10 fields by reflection. The
 * RelatedObject fields name those int fields by string. getAttachments reads the stored string
 * back into an Attachment query, while otherUser and isExpired answer questions about the
 * counterpart and the scheduled date.
 */
package com.pelnenix.tutors.models;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WrittenLesson extends Base {
    public static final String RESOURCE_KEY = "written-lesson";
    public static final String API_ENDPOINT = "/api/v1/written-lesson/";
    public static final String API_COLLECTION_ENDPOINT = "/api/v1/written-lesson/future/";

    /**
     * STATUS maps to the key "state", unlike Proposal's "status".
     */
    public static final String STATUS = "state",
              SENDER_ID = "sender_id",
              RECIPIENT_ID = "recipient_id",
              SUBJECT_ID = "subject_id",
              TIME_SCHEDULED = "scheduled_date",
              TEXT = "text",
              BILLABLE_TIME_MINUTES = "billable_time_minutes",

              ATTACHMENT_IDS = "attachment_ids",
              ATTACHMENTS = "attachments";

    public static final int WRITTEN_LESSON_STATUS_OPEN = 1,
                            WRITTEN_LESSON_STATUS_CLAIMED = 2,
                            WRITTEN_LESSON_STATUS_ANSWERED = 3,
                            WRITTEN_LESSON_STATUS_CLOSED = 4;

    public static final int WRITTEN_LESSON_ATTACHMENT_LIMIT = 10;

    public WrittenLesson() {}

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
    @Column(name=TEXT)
    @SerializedName(TEXT)
    public String text;
    @Column(name=BILLABLE_TIME_MINUTES)
    @SerializedName(BILLABLE_TIME_MINUTES)
    public int billableTimeMinutes;

    /**
     * The JSON key "attachments" fills this int array, while the attachments string uses
     * attachment_ids for both its column and JSON.
     */
    @SerializedName(ATTACHMENTS)
    public int[] attachmentIds;
    @Column(name=ATTACHMENT_IDS)
    @SerializedName(ATTACHMENT_IDS)
    public String attachments;

    /**
     * Each fieldName string must equal an int field name below; renaming either side breaks the
     * pairing.
     */
    @RelatedObject(fieldName = "attachment1")
    public Attachment attachmentOne;
    @RelatedObject(fieldName = "attachment2")
    public Attachment attachmentTwo;
    @RelatedObject(fieldName = "attachment3")
    public Attachment attachmentThree;
    @RelatedObject(fieldName = "attachment4")
    public Attachment attachmentFour;
    @RelatedObject(fieldName = "attachment5")
    public Attachment attachmentFive;
    @RelatedObject(fieldName = "attachment6")
    public Attachment attachmentSix;
    @RelatedObject(fieldName = "attachment7")
    public Attachment attachmentSeven;
    @RelatedObject(fieldName = "attachment8")
    public Attachment attachmentEight;
    @RelatedObject(fieldName = "attachment9")
    public Attachment attachmentNine;
    @RelatedObject(fieldName = "attachment10")
    public Attachment attachmentTen;

    public int attachment1;
    public int attachment2;
    public int attachment3;
    public int attachment4;
    public int attachment5;
    public int attachment6;
    public int attachment7;
    public int attachment8;
    public int attachment9;
    public int attachment10;

    @Override
    public void postCreate() {
        if (attachmentIds != null) {
            // store the ids as a comma-separated list
            this.attachments = Arrays.toString(attachmentIds).replaceAll("[\\[\\]\\ ]", "");
            // The save runs before the numbered fields are filled, so they play no part in it.
            this.save();
        }

        if (attachmentIds == null) {
            return;
        }

        // copy the first ids into the attachment1..attachment10 fields
        int fieldNumber = 1;
        for (int attachmentId :attachmentIds) {
            // only the first 10 ids reach attachment1..attachment10; later ids stay in the
            // attachments string. WRITTEN_LESSON_ATTACHMENT_LIMIT matches the number of fields.
            if (fieldNumber > WRITTEN_LESSON_ATTACHMENT_LIMIT) break;
            try {
                // getField finds only public fields, so attachment1..attachment10 must stay
                // public. Trace for [4, 9]: attachment1 = 4, attachment2 = 9, the rest stay 0.
                Field field = this.getClass().getField("attachment" + fieldNumber);
                field.setInt(this, attachmentId);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // A failed lookup is printed and the counter still advances, leaving that field at
                // 0.
                e.printStackTrace();
            }
            fieldNumber++;
        }
    }

    public Attachment[] getAttachments() {
        // Same splitting and placeholder building as getLessons in Proposal.
        String[] ids = splitIds(attachments);
        String where = String.format(Locale.US, "%s IN (%s)",
                "_id", placeholders(ids.length));
        List<Attachment> associations = new Select().from(Attachment.class)
                .where(where, (Object[]) ids).execute();

        return associations.toArray(new Attachment[associations.size()]);
    }

    private static String[] splitIds(String ids) {
        if (ids == null || ids.trim().isEmpty()) {
            return new String[0];
        }
        String[] parts = ids.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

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

    public User otherUser(User me) {
        // Not the sender gives the sender; otherwise the recipient when recipientId is non-zero,
        // else null.
        return senderId != me.getRemoteId() ? sender : recipientId != 0 ? recipient : null;
    }

    public boolean isExpired() {
        Date now = new Date();
        // No grace period and no status check: expired as soon as the scheduled date passes.
        // timeScheduled must be non-null.
        return timeScheduled.getTime() - now.getTime() < 0;
    }

    public static TypeToken getType() {
        return new TypeToken<WrittenLesson[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<WrittenLesson>() {};
    }
}
