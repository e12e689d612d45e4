/*
 * Gson target for an OAuth error body, reading the JSON key "Error" into errorMessage.
 */
package com.pelnenix.sdk.auth;

import com.google.gson.annotations.SerializedName;

public class OAuthError {
    @SerializedName("Error")
    public String errorMessage;
}
