/*
 * Saves push registration state as separate keys in a private SharedPreferences file whose name
 * contains the environment name from the foundation configuration, so each environment keeps its
 * own state. Every read and write reopens the file through the application instance, and this
 * object caches no values. Writes use apply(), which updates the in-memory preferences at once and
 * saves to disk in the background. Missing keys read back as an empty string, an empty set, false
 * or Integer.MIN_VALUE.
 */
package com.pelnenix.sdk.pushnotifications.registration.state.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class Store {
    /**
     * The %s is replaced by the environment name, so an environment named staging uses the file
     * staging_push_notifications.registration_state.
     */
    private static final String PREFS_FILE_NAME = "%s_push_notifications" + ".registration_state";
    private static final int PREFS_MODE = Context.MODE_PRIVATE;

    private static final String PREF_KEY_GOOGLE_REGISTRATION_ID = "google_registration_id";
    private static final String PREF_KEY_SERVER_IDS = "server_ids";
    private static final String PREF_KEY_APP_VERSION_CODE = "app_version_code";
    private static final String PREF_KEY_USER_ID = "user_id";
    private static final String PREF_KEY_FAILED_SERVER_IDS = "failed_server_ids";
    private static final String PREF_KEY_PUSH_REGISTRATION_DONE = "push_registration_done";

    private PelnenixFoundationConfiguration mConfig;

    @Inject
    public Store(PelnenixFoundationConfiguration configuration) {
        mConfig = configuration;
    }

    /**
     * An absent key reads as the default empty string, so both a never-set ID and a stored empty
     * string count as empty.
     */
    public boolean isGoogleRegistrationIdEmpty() {
        String googleRegistrationId = getGoogleRegistrationId();
        return TextUtils.isEmpty(googleRegistrationId);
    }

    public String getGoogleRegistrationId() {
        return getPreferences().getString(PREF_KEY_GOOGLE_REGISTRATION_ID, "");
    }

    /**
     * The file is looked up on every call, so the environment name is read from configuration each
     * time and later calls use whatever name it holds then.
     */
    private SharedPreferences getPreferences() {
        return PelnenixApplication.instance().getSharedPreferences(
                String.format(PREFS_FILE_NAME, mConfig.data().getEnvName())
                , PREFS_MODE);
    }

    public void setGoogleRegistrationId(String googleRegistrationId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_KEY_GOOGLE_REGISTRATION_ID, googleRegistrationId);
        editor.apply();
    }

    public void clearGoogleRegistrationId() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(PREF_KEY_GOOGLE_REGISTRATION_ID);
        editor.apply();
    }

    public Set<String> getServerIds() {
        // The default is a new empty HashSet, so a missing key gives an empty set rather than
        // null.
        return getPreferences().getStringSet(PREF_KEY_SERVER_IDS, new HashSet<>());
    }

    public void setServerIds(Set<String> serverIds) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putStringSet(PREF_KEY_SERVER_IDS, serverIds);
        editor.apply();
    }

    public void clearServerIds() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(PREF_KEY_SERVER_IDS);
        editor.apply();
    }

    public int getAppVersionCode() {
        // Integer.MIN_VALUE marks a code that was never saved, which lets
        // State.isAppVersionCodeUpToDate tell it apart from ordinary version codes.
        return getPreferences().getInt(PREF_KEY_APP_VERSION_CODE, Integer.MIN_VALUE);
    }

    public void setAppVersionCode(int appVersionCode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(PREF_KEY_APP_VERSION_CODE, appVersionCode);
        editor.apply();
    }

    /**
     * As with the registration ID, an absent key and a stored empty string both count as empty.
     */
    public boolean isUserIdEmpty() {
        String userId = getUserId();
        return TextUtils.isEmpty(userId);
    }

    public String getUserId() {
        return getPreferences().getString(PREF_KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(PREF_KEY_USER_ID, userId);
        editor.apply();
    }

    public void clearUserId() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(PREF_KEY_USER_ID);
        editor.apply();
    }

    public Set<String> getFailedServerIds() {
        return getPreferences().getStringSet(PREF_KEY_FAILED_SERVER_IDS, new HashSet<>());
    }

    public void setFailedServerIds(Set<String> failedServerIds) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putStringSet(PREF_KEY_FAILED_SERVER_IDS, failedServerIds);
        editor.apply();
    }

    public void clearFailedServerIds() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.remove(PREF_KEY_FAILED_SERVER_IDS);
        editor.apply();
    }

    public void setPushRegistrationDone(boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(PREF_KEY_PUSH_REGISTRATION_DONE, value);
        editor.apply();
    }

    public boolean getPushRegistrationDone() {
        // The default of false means that until a value is written, State treats registration as a
        // first attempt and tries every stored server ID.
        return getPreferences().getBoolean(PREF_KEY_PUSH_REGISTRATION_DONE, false);
    }
}
