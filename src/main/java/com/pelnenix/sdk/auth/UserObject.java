/*
 * Base for user state kept under a fixed storage key: subclasses supply the Gson type token used
 * to serialise T and decide how their data is cleared.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.persistence.PersistentObject;
import com.google.gson.reflect.TypeToken;

abstract class UserObject<T> implements PersistentObject<T> {


    private String spKey;

    public UserObject(String key) {
        this.spKey = key;
    }

    @Override
    public String getKey() {
        return spKey;
    }

    public abstract void clear();

    @Override
    public abstract TypeToken<T> getTypeToken();

}
