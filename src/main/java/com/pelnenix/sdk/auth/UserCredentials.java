/*
 * Keeps the tokens from an OAuthResponse, the email and password typed at sign-in, and the login
 * type in one UserObject stored under pelnenix_user_credentials. The two copyFrom overloads fill
 * separate fields, so tokens and login details are updated independently.
 */
package com.pelnenix.sdk.auth;

import com.google.gson.reflect.TypeToken;

/**
 * The signed-in user's tokens and login credentials, persisted as JSON.
 */
public class UserCredentials extends UserObject<UserCredentials> {

    private String email;
    private String password;
    private String accessToken;
    private String refreshToken;
    private String pelnenixId;
    /**
     * A value in seconds, combined with issuedAt to find the expiry. Example: issuedAt 1000000 ms
     * and expiresIn 3600 give expiry at 1000000 + 3600 × 1000 = 4600000 ms.
     */
    private int expiresIn;
    /**
     * Device time in ms when the access token was received.
     */
    private long issuedAt;
    private UserService.LoginType loginType;

    public UserCredentials() {
        super("pelnenix_user_credentials");
    }

    /**
     * A store written before the login type existed, or a cleared one, has none.
     */
    public void restoreLoginTypeIfNeeded() {
        if (loginType == null) {
            loginType = UserService.LoginType.Anonymous;
        }
    }

    public void copyFrom(OAuthResponse oAuth) {
        accessToken = oAuth.accessToken;
        refreshToken = oAuth.refreshToken;
        expiresIn = oAuth.expiresIn;
        pelnenixId = oAuth.userId;
        // Stamped with device time on receipt, so the expiry computed from it follows the device
        // clock.
        issuedAt = System.currentTimeMillis();
    }

    /**
     * Leaves the tokens and the login type untouched.
     */
    public void copyFrom(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public void setLoginType(UserService.LoginType loginType) {
        this.loginType = loginType;
    }

    public UserService.LoginType getLoginType() {
        return loginType;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getPelnenixId() {
        return pelnenixId;
    }

    public long getIssuedAt() {
        return issuedAt;
    }

    public int getExpiresIn() {
        return expiresIn;
    }

    @Override
    public void clear() {
        email = null;
        password = null;
        accessToken = null;
        refreshToken = null;
        pelnenixId = null;
        expiresIn = 0;
        issuedAt = 0;
        // clear leaves loginType as Anonymous, not null, which matches what
        // restoreLoginTypeIfNeeded gives a store that has none.
        loginType = UserService.LoginType.Anonymous;
    }

    @Override
    public TypeToken<UserCredentials> getTypeToken() {
        // The anonymous subclass keeps the generic type at runtime, so Gson can rebuild a
        // UserCredentials from the stored JSON.
        return new TypeToken<UserCredentials>(){};
    }
}
