/*
 * Model of an in-app notification. It is stored through ActiveAndroid, decoded by Gson and passed
 * between components as a Parcelable. The related-object accessors query the local database by
 * relatedObjectId, but only when relatedObjectType matches the key asked for. hasExpiredObject
 * builds on two of these lookups. getSelectionString and getSelectionArgs give the filter for
 * listing notifications.
 */
package com.pelnenix.tutors.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

/**
 * A notification for the signed-in user about another user's action. It may point at a lesson,
 * a proposal or a written lesson, named by relatedObjectType (that model's RESOURCE_KEY) and
 * relatedObjectId.
 */
public class Notification extends Base implements Parcelable {
    public static final String API_ENDPOINT = "/api/v1/notification/";
    public static final String RESOURCE_KEY = "notification";

    /**
     * As in the other models, each constant is both column name and JSON key.
     */
    public static final String DATE_CREATED = "date_created",
            DATE_READ = "date_read",
            DATE_DISMISSED = "date_dismissed",
            SENDER_ID = "sender_id",
            RELATED_OBJECT_ID = "related_object_id",
            RELATED_OBJECT_TYPE = "related_object_type",
            TEXT = "text";

    @Column(name=DATE_CREATED)
    @SerializedName(DATE_CREATED)
    public Date dateCreated;
    @Column(name=DATE_READ)
    @SerializedName(DATE_READ)
    public Date dateRead;
    @Column(name=DATE_DISMISSED)
    @SerializedName(DATE_DISMISSED)
    public Date dateDismissed;
    @Column(name=SENDER_ID)
    @SerializedName(SENDER_ID)
    public int senderId;
    /**
     * Not a column and not a JSON key; it is filled through RelatedObject from senderId, yet it is
     * carried in the parcel.
     */
    @RelatedObject(fieldName = "senderId")
    public User senderUser;
    @Column(name=RELATED_OBJECT_ID)
    @SerializedName(RELATED_OBJECT_ID)
    public int relatedObjectId;
    @Column(name=RELATED_OBJECT_TYPE)
    @SerializedName(RELATED_OBJECT_TYPE)
    public String relatedObjectType;
    @Column(name=TEXT)
    @SerializedName(TEXT)
    public String text;

    public Notification() {}

    /**
     * A notification counts as read exactly when dateRead is non-null; isDismissed works the same
     * way with dateDismissed.
     */
    public boolean isRead() {
        return dateRead != null;
    }

    public boolean isDismissed() {
        return dateDismissed != null;
    }

    public String displayableCopy() {
        return text;
    }

    /**
     * Each call runs a fresh database query; callers that need the lesson more than once should
     * keep the result.
     */
    public Lesson getLesson() {
        return getRelated(Lesson.RESOURCE_KEY, Lesson.class);
    }

    public Proposal getProposal() {
        return getRelated(Proposal.RESOURCE_KEY, Proposal.class);
    }

    public WrittenLesson getWrittenLesson() {
        return getRelated(WrittenLesson.RESOURCE_KEY, WrittenLesson.class);
    }

    /**
     * the locally stored object of the given kind, or null for another kind or when it isn't stored.
     */
    private <T extends Model> T getRelated(String kind, Class<T> type) {
        // A null relatedObjectType also lands here, since equals on the given kind returns false,
        // and no query runs.
        if (!kind.equals(relatedObjectType)) {
            return null;
        }
        // Matches relatedObjectId against the _id column. executeSingle gives the first matching
        // row, or null when none is stored.
        return new Select().from(type).where("_id = ?", relatedObjectId).executeSingle();
    }

    /**
     * Runs two database queries. Lessons are not checked, and the result is false when neither
     * related object is stored.
     */
    public boolean hasExpiredObject() {
        Proposal proposal = getProposal();
        WrittenLesson writtenLesson = getWrittenLesson();
        return (proposal != null && proposal.isExpired()) || (writtenLesson != null && writtenLesson.isExpired());
    }

    /**
     * the notifications shown in the list: those not dismissed.
     */
    public static String getSelectionString() {
        // Yields the text "date_dismissed IS NULL", which has no placeholders, so getSelectionArgs
        // returns an empty array.
        return String.format("%s IS NULL", DATE_DISMISSED);
    }

    public static Object[] getSelectionArgs() {
        return new Object[0];
    }

    public static TypeToken getType() {
        return new TypeToken<Notification[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<Notification>() {};
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * order must match the Parcel constructor; a null date is written as -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in this order: _id, the three dates, senderId, senderUser,
        // relatedObjectId, relatedObjectType, text. Adding a field means adding it at the same
        // spot in both methods.
        dest.writeInt(this._id);
        dest.writeLong(dateCreated != null ? dateCreated.getTime() : -1L);
        dest.writeLong(dateRead != null ? dateRead.getTime() : -1L);
        dest.writeLong(dateDismissed != null ? dateDismissed.getTime() : -1L);
        dest.writeInt(this.senderId);
        // Requires User to be Parcelable; the class loader given at read time must find it.
        dest.writeParcelable(this.senderUser, 0);
        dest.writeInt(this.relatedObjectId);
        dest.writeString(this.relatedObjectType);
        dest.writeString(this.text);
    }

    /**
     * Used only by CREATOR; it reads back in exactly the order writeToParcel wrote.
     */
    private Notification(Parcel in) {
        this._id = in.readInt();
        this.dateCreated = readDate(in);
        this.dateRead = readDate(in);
        this.dateDismissed = readDate(in);
        this.senderId = in.readInt();
        this.senderUser = in.readParcelable(User.class.getClassLoader());
        this.relatedObjectId = in.readInt();
        this.relatedObjectType = in.readString();
        this.text = in.readString();
    }

    /**
     * Reverses the -1 convention: -1 becomes null, and any other value becomes new Date(value).
     */
    private static Date readDate(Parcel in) {
        long time = in.readLong();
        return time == -1 ? null : new Date(time);
    }

    /**
     * Android's Parcelable contract requires this public static CREATOR field to rebuild
     * notifications and their arrays from a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        public Notification createFromParcel(Parcel source) {
            return new Notification(source);
        }

        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };
}
