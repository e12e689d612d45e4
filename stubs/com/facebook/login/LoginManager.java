// Stand-in for the Facebook Android SDK 4.x class com.facebook.login.LoginManager, used by the app's
// AuthActivity (the SDK is not served in one version with both the 3.x and 4.x API). A login plays
// the Facebook login screen: it answers the registered callback, on the main looper, with the user
// id and access token from the system properties facebook.userId / facebook.accessToken, and
// cancels when either one is not set.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final FacebookCallback<LoginResult> loginCallback = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loginCallback == null) {
                    return;
                }
                String userId = System.getProperty("facebook.userId");
                String token = System.getProperty("facebook.accessToken");
                if (userId == null || userId.isEmpty() || token == null || token.isEmpty()) {
                    loginCallback.onCancel();
                } else {
                    loginCallback.onSuccess(new LoginResult(new AccessToken(token, userId)));
                }
            }
        });
    }
}
