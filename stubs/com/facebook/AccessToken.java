// Stand-in for the Facebook Android SDK 4.x class com.facebook.AccessToken, handed to the app's
// AuthActivity by the stand-in login: the token and the user id it belongs to.
package com.facebook;

public final class AccessToken {

    private final String token;
    final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }
}
