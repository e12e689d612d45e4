/*
 * Holds one extracted push message: recipient ids, title, body, the Action to run, an extra string
 * map and an int type. It is Parcelable so it can be passed in Intents and Bundles; writeToParcel
 * and the Parcel constructor must handle fields in the same order, and CREATOR is what Android
 * calls to rebuild it.
 */
package com.pelnenix.sdk.pushnotifications.messageextractors.messages;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelnenix.sdk.pushnotifications.messageextractors.messages.actions.Action;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Message implements Parcelable {
    private static final int DEFAULT_MESSAGE_TYPE = 0;

    private final Set<String>                mRecipientUserIds;
    private final String                     mTitle;
    private final String                     mBody;
    private final Action                     mAction;
    private final HashMap<String, String>    mExtra;
    private final int                        mType;

    /**
     * Without a type argument the type is DEFAULT_MESSAGE_TYPE, 0, the same value MessageExtractor
     * uses when the type key is missing.
     */
    public Message(final Set<String> recipientUserIds, final String title,
                   final String body, final Action action, final HashMap<String, String> extra) {
        mRecipientUserIds = recipientUserIds;
        mTitle = title;
        mBody = body;
        mAction = action;
        mExtra = extra;
        mType = DEFAULT_MESSAGE_TYPE;
    }

    public Message(final Set<String> recipientUserIds, final String title,
                   final String body, final Action action, final HashMap<String, String> extra, final int type) {
        mRecipientUserIds = recipientUserIds;
        mTitle = title;
        mBody = body;
        mAction = action;
        mExtra = extra;
        mType = type;
    }

    /**
     * Copies references only: the new Message shares the source's recipient set, extra map and
     * Action.
     */
    public Message(final Message message) {
        mRecipientUserIds = message.getRecipientUserIds();
        mTitle = message.getTitle();
        mBody = message.getBody();
        mAction = message.getAction();
        mExtra = message.getExtra();
        mType = message.getType();
    }

    protected Message(Parcel in) {
        // Reads in exactly the order writeToParcel wrote: id list, title, body, action, extra map,
        // type; changing one side alone shifts every later field.
        List<String> recipientUserIdsAsList = new ArrayList<>();
        in.readStringList(recipientUserIdsAsList);
        mRecipientUserIds = new HashSet<>(recipientUserIdsAsList);
        mTitle = in.readString();
        mBody = in.readString();
        mAction = in.readParcelable(Action.class.getClassLoader());
        mExtra = (HashMap) in.readSerializable();
        mType = in.readInt();
    }

    public Set<String> getRecipientUserIds() {
        return mRecipientUserIds;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public HashMap<String, String> getExtra() {
        return mExtra;
    }

    public int getType() {
        return mType;
    }

    public Action getAction() {
        return mAction;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The set is written as a list and rebuilt as a HashSet on read, so its order is not kept;
        // the set must not be null here.
        out.writeStringList(Arrays.asList(mRecipientUserIds.toArray(new String[mRecipientUserIds.size()])));
        out.writeString(mTitle);
        out.writeString(mBody);
        out.writeParcelable(mAction, 0);
        // The HashMap goes through Java serialization and is cast back on read; a null map comes
        // back as null.
        out.writeSerializable(mExtra);
        out.writeInt(mType);
    }

    public static final Creator<Message> CREATOR = new Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
}
