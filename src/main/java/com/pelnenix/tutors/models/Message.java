/*
 * Model of one chat message. It is stored locally as ActiveAndroid columns and read from the API
 * through Gson, and both use the same snake_case keys held in the constants. Static helpers give
 * the array type token and the paging extras a fetch sends along.
 */
package com.pelnenix.tutors.models;

import com.activeandroid.annotation.Column;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.Date;

/**
 * One message of a conversation. state is kept only on the device: 0 sending, 1 sent, 3 failed.
 */
public class Message extends Base {
    /**
     * API path for messages.
     */
    public static final String API_ENDPOINT = "/api/v1/message/";
    public static final String RESOURCE_KEY = "message";

    /**
     * Each constant is both the database column name and the JSON key, so renaming one changes the
     * stored schema and the wire format together.
     */
    public static final String BODY = "body",
            SENDER_ID = "sender_id",
            RECIPIENT_ID = "recipient_id",
            CONVERSATION_ID = "conversation_id",
            TIME_SENT = "time_sent",
            STATE = "state",
            ATTACHMENT = "attachment";

    @Column(name=BODY)
    @SerializedName(BODY)
    public String body;
    @Column(name=SENDER_ID)
    @SerializedName(SENDER_ID)
    public int sender_id;
    @Column(name=RECIPIENT_ID)
    @SerializedName(RECIPIENT_ID)
    public int recipient_id;
    @Column(name=CONVERSATION_ID)
    @SerializedName(CONVERSATION_ID)
    public int conversation_id;
    @Column(name=TIME_SENT)
    @SerializedName(TIME_SENT)
    public Date timeSent;
    @Column(name=STATE)
    @SerializedName(STATE)
    public int state;
    @Column(name=ATTACHMENT)
    @SerializedName(ATTACHMENT)
    public String attachment;

    public Message() {}

    /**
     * timeSent must be set, since Calendar.setTime(null) throws NullPointerException. A new
     * Calendar in the default time zone is built on each call, so callers may change the one they
     * get.
     */
    public Calendar getTimeSent() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeSent);
        return calendar;
    }

    /**
     * a new object on each call, since the caller adds conversation_id to it.
     */
    public static JsonObject getFetchExtras() {
        // Example: returns {"limit":50}; after the caller adds conversation id 7 it becomes
        // {"limit":50,"conversation_id":7}.
        JsonObject extras = new JsonObject();
        extras.addProperty("limit", 50);
        return extras;
    }

    /**
     * Token for a JSON array of messages, used when a whole list is decoded; getObjectType covers
     * a single message.
     */
    public static TypeToken getType() {
        return new TypeToken<Message[]>() {};
    }

    @Override
    public TypeToken getObjectType() {
        return new TypeToken<Message>() {};
    }
}
