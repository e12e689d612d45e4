/*
 * Wraps the Facebook SDK's static active Session for sign-in. getValidSession makes sure an open
 * session holding the email permission is active, opening one when needed, and reports the outcome
 * through SessionCallback. Opening may start a login activity, so the host activity passes its
 * results to onActivityResult for the active session to finish opening. SessionStatusCallback then
 * turns the final state into sessionReady or sessionFailed. signout and getAccessToken act on
 * whichever session is active at call time.
 */
package com.pelnenix.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.facebook.LoggingBehavior;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

@LibrarySingleton
public class FacebookService {

    private static final String FB_PERMISSION_EMAIL = "email";

    @Inject
    public FacebookService() {
    }


    /**
     * Does nothing when no session is active or it is already closed; otherwise it closes the
     * session and clears its token information.
     */
    public void signout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            if (!session.isClosed()) {
                session.closeAndClearTokenInformation();
            }
        }
    }

    /**
     * Never returns null: having no active session or a null token both give an empty string.
     */
    public String getAccessToken() {
        Session activeSession = Session.getActiveSession();
        String accessToken = "";
        if (activeSession != null) {
            accessToken = activeSession.getAccessToken();
        }
        return accessToken != null ? accessToken : "";
    }

    /**
     * Forwards every result, unfiltered, to the active session; the result is ignored when no
     * session is active.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            activeSession.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void getValidSession(Activity activity, int requestCode, FacebookService.SessionCallback callback) {
        Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

        Session session = Session.getActiveSession();
        // An active session that lacks the email permission is replaced by a fresh one, so an
        // earlier login without email is not reused.
        if (session == null || !session.isPermissionGranted(FB_PERMISSION_EMAIL)) {
            session = new Session(activity);
        }
        Session.setActiveSession(session);

        // When the session is already open, sessionReady fires synchronously before this method
        // returns.
        if (session.isOpened()) {
            if (callback != null) {
                callback.sessionReady();
            }
        } else {
            openSession(activity, callback, session, requestCode);
        }

    }

    private void openSession(Activity activity, SessionCallback callback, Session session, int requestCode) {
        Logger.d("Session not opened - openForRead");
        List<String> permissions = new ArrayList<String>();
        permissions.add(FB_PERMISSION_EMAIL);
        SessionStatusCallback sessionCallback = new SessionStatusCallback(callback);
        // The request asks only for the email permission and carries requestCode, so the login
        // result comes back to the activity under that code.
        Session.OpenRequest request = new Session.OpenRequest(activity).setPermissions(permissions).setCallback(sessionCallback).setRequestCode(requestCode);

        // The built request is used only for a session that is neither opened nor closed. An
        // opened or closed session goes to Session.openActiveSession with just the status
        // callback, with login UI allowed.
        if (session.isOpened() || session.isClosed()) {
            Session.openActiveSession(activity, true, sessionCallback);
        } else {
            session.openForRead(request);
        }
    }

    public interface SessionCallback {
        void sessionFailed(ErrorManager.SdkError error);

        void sessionReady();
    }

    /**
     * Maps session state changes onto the caller's callback; a null callback is allowed and
     * receives nothing.
     */
    private class SessionStatusCallback implements Session.StatusCallback {
        private final SessionCallback callback;

        public SessionStatusCallback(SessionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void call(Session session, SessionState state, Exception exception) {
            Logger.d("SessionStatusCallback - state = [%s]", state.name());
            // An opened session without the email permission is closed and cleared so it is not
            // reused, then reported as FacebookEmailPermissionRequired.
            if (state.equals(SessionState.OPENED)) {
                if (session.isPermissionGranted(FB_PERMISSION_EMAIL)) {
                    if (callback != null) {
                        callback.sessionReady();
                    }
                } else {
                    session.closeAndClearTokenInformation();
                    if (callback != null) {
                        callback.sessionFailed(ErrorManager.SdkError.FacebookEmailPermissionRequired);
                    }
                }
            } else if (state.equals(SessionState.CLOSED_LOGIN_FAILED) && callback != null) {
                callback.sessionFailed(ErrorManager.SdkError.FacebookLoginError);
            }

        }
    }

}
