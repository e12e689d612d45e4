package com.pelnenix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers around private-mode SharedPreferences. Each call looks the file up by name.
 */
public class PreferencesUtils {

    private Context mContext;
    private String mPrefsName;

    /**
     * Not instantiable from outside; all access is through the static methods.
     */
    private PreferencesUtils() {
    }

    /**
     * get shared preferences for a file name
     *
     * @param context   the current context
     * @param prefsName the prefs filename
     * @return a {@link SharedPreferences} preferences object
     */
    public static SharedPreferences getSharedPreferences(Context context, String prefsName) {
        // The same name always opens the same file, and MODE_PRIVATE keeps it readable only by
        // this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    /**
     * Return a Preference for the given key, or defaultValue if there is no
     * such preference.
     *
     * @param context   the current context
     * @param prefsName the prefs filename
     * @param key       the preference's key
     * @return a String representation for the preference
     */
    public static String getString(Context context, String prefsName, String key, String defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, prefsName);
        // Like the other getters, this throws ClassCastException when the key holds a value of
        // another type.
        return sp.getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, prefsName);
        return sp.getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String prefsName, String key, float defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, prefsName);
        return sp.getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String prefsName, String key, int defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, prefsName);
        return sp.getInt(key, defaultValue);
    }

    public static long getLong(Context context, String prefsName, String key, long defaultValue) {
        SharedPreferences sp = getSharedPreferences(context, prefsName);
        return sp.getLong(key, defaultValue);
    }

    public static void putString(Context context, String prefsName, String key, String value) {
        // apply updates memory at once and writes to disk asynchronously, with no error reported.
        // A null value removes the key.
        getSharedPreferences(context, prefsName).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String prefsName, String key, int value) {
        getSharedPreferences(context, prefsName).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        getSharedPreferences(context, prefsName).edit().putBoolean(key, value).apply();
    }

    public static void putLong(Context context, String prefsName, String key, long value) {
        getSharedPreferences(context, prefsName).edit().putLong(key, value).apply();
    }

    public static void putFloat(Context context, String prefsName, String key, float value) {
        getSharedPreferences(context, prefsName).edit().putFloat(key, value).apply();
    }

}
