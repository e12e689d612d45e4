package com.pelnenix.sdk.auth;

import com.google.gson.annotations.SerializedName;

/**
 * Raw OAuth2 token body of oauth/token, oauth/fb_token and oauth/refreshToken. Read only through
 * UserCredentials.copyFrom(OAuthResponse).
 */
public class OAuthResponse {
    @SerializedName("access_token")
    String accessToken;
    @SerializedName("refresh_token")
    String refreshToken;
    /**
     * Lifetime of the access token in seconds.
     */
    @SerializedName("expires_in")
    int expiresIn;
    @SerializedName("user_id")
    String userId;
}
