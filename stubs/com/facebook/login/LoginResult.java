// Stand-in for the Facebook Android SDK 4.x class com.facebook.login.LoginResult, passed by the
// stand-in LoginManager to the app's AuthActivity.LoginCallback.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
