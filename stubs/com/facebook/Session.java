// Stand-in for the Facebook Android SDK 3.x class com.facebook.Session (with its nested OpenRequest
// and StatusCallback), used by the library's FacebookService and UserService. The SDK is not served
// in one version with both the 3.x and 4.x API. Opening a session plays the Facebook login: the
// access token comes from the system properties facebook.userId / facebook.accessToken; with either
// one not set the login is cancelled (CLOSED_LOGIN_FAILED). The answer is posted to the main looper,
// as a login screen would answer later.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;
    /**
     * The token of the last open session, kept like the SDK's token cache (for this process).
     */
    private static Session cachedSession;

    private String accessToken;
    private List<String> permissions = Collections.emptyList();
    private boolean closed;

    public Session(Context context) {
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Returns an open session from the cached token, or null when there is none.
     */
    public static Session openActiveSessionFromCache(Context context) {
        if (cachedSession == null) {
            return null;
        }
        Session session = new Session(context);
        session.accessToken = cachedSession.accessToken;
        session.permissions = cachedSession.permissions;
        setActiveSession(session);
        return session;
    }

    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        Session session = new Session(activity);
        setActiveSession(session);
        session.open(Collections.<String>emptyList(), callback);
        return session;
    }

    public boolean isOpened() {
        return accessToken != null && !closed;
    }

    public boolean isClosed() {
        return closed;
    }

    public boolean isPermissionGranted(String permission) {
        return isOpened() && permissions.contains(permission);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = Collections.emptyList();
        closed = true;
        cachedSession = null;
    }

    /**
     * The stand-in login answers without a screen of its own, so no activity result is awaited.
     */
    public boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void openForRead(OpenRequest openRequest) {
        open(openRequest.permissions, openRequest.callback);
    }

    private void open(final List<String> requestedPermissions, final StatusCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("facebook.userId");
                String token = System.getProperty("facebook.accessToken");
                SessionState state;
                if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                    closed = true;
                    state = SessionState.CLOSED_LOGIN_FAILED;
                } else {
                    accessToken = token;
                    permissions = new ArrayList<>(requestedPermissions);
                    cachedSession = Session.this;
                    state = SessionState.OPENED;
                }
                if (callback != null) {
                    callback.call(Session.this, state, null);
                }
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class OpenRequest {
        private List<String> permissions = Collections.emptyList();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setCallback(StatusCallback statusCallback) {
            this.callback = statusCallback;
            return this;
        }

        /**
         * The stand-in opens no login screen, so the request code is not used.
         */
        public OpenRequest setRequestCode(int requestCode) {
            return this;
        }
    }
}
