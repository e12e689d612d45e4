/*
 * Local row and API record of a connection to another user, carrying a summary of their
 * conversation. otherUser is not a column: Base.getRelatedObjects fills it from otherUserId when a
 * row is loaded, and it travels inside the Parcel. Static helpers look up a connection by user and
 * count the connections that pass getSelectionString.
 */
package com.pelnenix.tutors.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;
import com.pelnenix.tutors.annotation.RelatedObject;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Model for the connection object in the API. Handles serialization and
 * deserialization of the model as well as any special getters and setters.
 */
public class Connection extends Base implements Parcelable {
	
	public static final String API_ENDPOINT = "/api/v1/connection/";
	public static final String RESOURCE_KEY = "connection";

    public static final String CONVERSATION_ID = "conversation_id";
    public static final String CONVERSATION_LAST_MESSAGE_TEXT = "conversation_last_message_text";
    public static final String CONVERSATION_LAST_UPDATED_TIME = "conversation_last_updated_time";
    public static final String CONVERSATION_UNREAD_COUNT = "conversation_unread_count";
	public static final String OTHER_USER_ID = "other_user_id";
	public static final String STATE = "state";

    @Column(name = CONVERSATION_ID)
    @SerializedName(CONVERSATION_ID)
    public int conversationId;

    @Column(name = CONVERSATION_LAST_MESSAGE_TEXT)
    @SerializedName(CONVERSATION_LAST_MESSAGE_TEXT)
    public String conversationLastMessageText;

    @Column(name = CONVERSATION_LAST_UPDATED_TIME)
    @SerializedName(CONVERSATION_LAST_UPDATED_TIME)
    public Date conversationLastUpdatedTime;

    @Column(name = CONVERSATION_UNREAD_COUNT)
    @SerializedName(CONVERSATION_UNREAD_COUNT)
    public int conversationUnreadCount;

	@Column(name = OTHER_USER_ID)
	@SerializedName(OTHER_USER_ID)
	public int otherUserId;
	
	@Column(name = STATE)
	public int state;

	/**
	 * Stays null when otherUserId is 0 or when no User row has that _id.
	 */
	@RelatedObject(fieldName = "otherUserId")
	public User otherUser;

    /**
     * Falls back to "Anonymous User" when otherUser has not been resolved.
     */
    public String toString() {
        return otherUser != null ? otherUser.displayableName() : "Anonymous User";
    }
	
	public Connection() {
        super();
	}

	/**
	 * There is no filter here, so rows that fail getSelectionString are included too.
	 */
	public static List<Connection> getAll() {
		return new Select().from(Connection.class).orderBy("id ASC").execute();
	}

    /**
     * Yields "state == 1 AND conversation_last_updated_time IS NOT NULL", which connectionsExist
     * uses to count matching rows.
     */
    public static String getSelectionString() {
        return String.format(Locale.US, "%s == 1 AND %s IS NOT NULL", STATE, CONVERSATION_LAST_UPDATED_TIME);
    }
	
	public static boolean connectionsExist() {
        return new Select().from(Connection.class).where(getSelectionString()).count() > 0;
	}
	
	/**
	 * No ordering is requested, so with several matches this takes whichever row comes first. An
	 * empty result gives null.
	 */
	public static Connection getByUser(User user) {
        String where = String.format(Locale.US, "%s = ?", OTHER_USER_ID);
		List<Connection> connections = new Select().from(Connection.class)
				.where(where, user.getRemoteId()).execute();
		return connections.size() == 0 ? null : connections.get(0);
	}
	
	public static Connection getByUserId(int userId) {
		// A new User with only _id set is enough, because getByUser uses nothing but
		// user.getRemoteId().
		User user = new User();
		user._id = userId;
		return getByUser(user);
	}

    public static JsonObject getFetchExtras() {
        JsonObject extras = new JsonObject();
        // Adds a limit of 25 to the fetch parameters.
        extras.addProperty("limit", 25);
        return extras;
    }

    public static TypeToken getType() {
        return new TypeToken<Connection[]>() {};
    }

    public TypeToken getObjectType() {
        return new TypeToken<Connection>() {};
    }

    public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the private Parcel constructor exactly, because a Parcel is read
	 * back by position.
	 */
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationId);
        dest.writeString(conversationLastMessageText);
        // A null date is written as -1 and read back as null.
        dest.writeLong(conversationLastUpdatedTime != null ? conversationLastUpdatedTime.getTime() : -1L);
        dest.writeInt(conversationUnreadCount);
        dest.writeInt(otherUserId);
		dest.writeInt(state);
		dest.writeParcelable(otherUser, 0);
		// Only the server _id is carried; the local row id from Model is not written to the
		// Parcel.
		dest.writeInt(_id);
	}
	
	public static final Parcelable.Creator<Connection> CREATOR = new Parcelable.Creator<Connection>() {
		public Connection createFromParcel(Parcel in) {
			return new Connection(in);
		}

		public Connection[] newArray(int size) {
			return new Connection[size];
		}
	};
	
	private Connection(Parcel in) {
        super();

        conversationId = in.readInt();
        conversationLastMessageText = in.readString();
        long tmpConversationLastUpdatedTime = in.readLong();
        conversationLastUpdatedTime = tmpConversationLastUpdatedTime == -1 ? null : new Date(tmpConversationLastUpdatedTime);
        conversationUnreadCount = in.readInt();
        otherUserId = in.readInt();
		state = in.readInt();
		// Reads the nested User with User's class loader, matching the writeParcelable call above.
		otherUser = in.readParcelable(User.class.getClassLoader());
		_id = in.readInt();
	}
}
