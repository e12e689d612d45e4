package com.pelnenix.sdk.persistence;

import com.google.gson.reflect.TypeToken;

/**
 * Abstraction for a persistent object.
 */
public interface PersistentObject<T> {

    /**
     * Shared preferences key for this object; two objects with the same key overwrite each other.
     */
    public String getKey();

    public TypeToken<T> getTypeToken();
}
