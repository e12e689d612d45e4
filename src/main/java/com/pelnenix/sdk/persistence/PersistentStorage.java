/*
 * Stores objects as JSON strings in one private SharedPreferences file and reads them back with
 * Gson; the file name comes from the injected configuration. Both load methods read a string by
 * key and decode it with a TypeToken when the stored value is non-empty. When nothing is stored,
 * the PersistentObject overload returns the object it was given and the TypeToken overload returns
 * null. Saving serializes through the given TypeToken and writes with apply.
 */
package com.pelnenix.sdk.persistence;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;

/**
 * Helps the consumer of this class to persist objects as JSON in shared preferences.
 */
@LibrarySingleton
public class PersistentStorage {
    private SharedPreferences sp;
    private Gson gson;

    @Inject
    public PersistentStorage(Context context, PelnenixFoundationConfiguration config) {
        gson = new Gson();
        sp = context.getSharedPreferences(config.data().getSharedPrefsName(), Context.MODE_PRIVATE);
    }

    public <T extends PersistentObject<T>> T load(T po) {
        String serializedObject = sp.getString(po.getKey(), null);
        // A missing or empty entry returns the argument itself, so callers can pass an instance
        // already holding defaults; otherwise a new instance decoded with the object's TypeToken
        // is returned.
        return !TextUtils.isEmpty(serializedObject) ? gson.<T>fromJson(serializedObject, po.getTypeToken().getType()) : po;
    }

    public <T> T load(TypeToken<T> token, String key) {
        String serializedObject = sp.getString(key, null);
        return !TextUtils.isEmpty(serializedObject) ? gson.<T>fromJson(serializedObject, token.getType()) : null;
    }

    public void save(PersistentObject po) {
        save(po, po.getTypeToken(), po.getKey());
    }

    public <T> void save(T po, TypeToken<T> token, String key) {
        SharedPreferences.Editor editor = sp.edit();
        String serialized = gson.toJson(po, token.getType());
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure, so a load right after save already sees the new string.
        editor.putString(key, serialized).apply();
    }
}
