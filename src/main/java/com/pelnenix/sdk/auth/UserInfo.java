/*
 * Stores the profile fields under pelnenix_user_info and returns each one through valueOf, so a
 * missing field reads as an empty string. copyFrom takes all six fields from a parsed instance.
 * toJson serializes with the same type token used for storage.
 */
package com.pelnenix.sdk.auth;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * The signed-in user's profile from v1/my, persisted as JSON. Getters never return null.
 */
public class UserInfo extends UserObject<UserInfo> {

    private String firstName;
    private String lastName;
    private String nickname;
    private String imageLink;
    private String email;
    private String uuid;

    public UserInfo() {
        super("pelnenix_user_info");
    }

    /**
     * Replaces every field, including with null, so a source lacking a field clears the stored
     * value.
     */
    public void copyFrom(UserInfo src) {
        firstName = src.firstName;
        lastName = src.lastName;
        nickname = src.nickname;
        imageLink = src.imageLink;
        email = src.email;
        uuid = src.uuid;
    }

    public String getFirstName() {
        return valueOf(firstName);
    }

    public String getLastName() {
        return valueOf(lastName);
    }

    public String getNickname() {
        return valueOf(nickname);
    }

    public String getImageLink() {
        return valueOf(imageLink);
    }

    public String getEmail() {
        return valueOf(email);
    }

    public String getUUID() {
        return valueOf(uuid);
    }

    private static String valueOf(String s) {
        return s != null ? s : "";
    }

    public String toJson() {
        // Creates a new Gson with default settings on each call. Default Gson leaves out fields
        // that are null, so an empty profile serializes to an empty object.
        return new Gson().toJson(this, getTypeToken().getType());
    }

    @Override
    public void clear() {
        firstName = null;
        lastName = null;
        nickname = null;
        imageLink = null;
        email = null;
        uuid = null;
    }

    @Override
    public TypeToken<UserInfo> getTypeToken() {
        return new TypeToken<UserInfo>(){};
    }
}
