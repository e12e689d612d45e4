/*
 * Supplies the current access token for the main and legacy APIs.
 */
package com.pelnenix.sdk.auth;

public interface AccessTokenProvider {
    String getAccessToken();
    String getPelnenixLegacyApiAccessToken();
}
