package com.pelnenix.tutors.models;

import com.google.gson.reflect.TypeToken;

/**
 * Model for the conversation object in the API. Handles serialization and
 * deserialization of the model as well as any special getters and setters.
 */
public class Conversation extends Base {

  public static final String API_ENDPOINT = "/api/v1/conversation/";
  public static final String RESOURCE_KEY = "conversation";

  public static final String READ_AT = "read_at";

  int conversation_id;
  int conversation_last_message_id;
  String conversation_last_message_text;
  String conversation_last_sender_code;
  String conversation_last_updated_time;

  public Conversation() {
    super();
  }

  public static TypeToken getType() {
    return new TypeToken<Conversation[]>() {};
  }

  public TypeToken getObjectType() {
    return new TypeToken<Conversation>() {};
  }
}
