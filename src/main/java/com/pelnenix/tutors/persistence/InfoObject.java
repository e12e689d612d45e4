/*
 * Holds the signed-in user's token, ids, email, last name and a seen-Nux flag, stored by the
 * persistence layer under one fixed key with a Gson type token. Code calls clear() for a partial
 * wipe and reset() for a full one.
 */
package com.pelnenix.tutors.persistence;

import com.pelnenix.sdk.persistence.PersistentObject;
import com.google.gson.reflect.TypeToken;

/**
 * The signed-in user's record that UserInfo keeps in persistent storage under PERSISTENT_KEY.
 */
public class InfoObject implements PersistentObject<InfoObject> {

    public static final String PERSISTENT_KEY = "tutors_user_info";

    private String token;
    private int id;
    private int pushTokenId;
    private String email;
    private String lastName;
    private boolean hasSeenNux;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPushTokenId() {
        return pushTokenId;
    }

    public void setPushTokenId(int pushTokenId) {
        this.pushTokenId = pushTokenId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public boolean hasSeenNux() {
        return hasSeenNux;
    }

    public void setHasSeenNux(boolean hasSeenNux) {
        this.hasSeenNux = hasSeenNux;
    }

    /**
     * Sign-out: the token becomes null (not ""), so every signed-in test agrees. hasSeenNux is kept.
     */
    public void clear() {
        token = null;
        // Zero stands for "no id" in both id fields, the same as an int field's default value.
        id = 0;
        pushTokenId = 0;
        email = null;
        lastName = null;
    }

    /**
     * This is the full wipe: it calls clear() and then sets hasSeenNux to false.
     */
    public void reset() {
        clear();
        hasSeenNux = false;
    }

    @Override
    public String getKey() {
        return PERSISTENT_KEY;
    }

    @Override
    public TypeToken<InfoObject> getTypeToken() {
        // Using an anonymous subclass keeps the generic type InfoObject available to Gson at
        // runtime.
        return new TypeToken<InfoObject>(){};
    }
}
