/*
 * Builds authentication requests and submits them. OAuth, auth bridge, sign-up and password reset
 * go through the main API client, and deleting or exchanging a legacy session goes through the
 * legacy client. Every outcome reaches callers through AuthApiCallback, and API errors are turned
 * into ErrorManager.SdkError values first. The shared configuration supplies the device ID for
 * auth bridge and legacy requests, and the legacy client ID for session deletion.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIClient;
import com.pelnenix.sdk.network.chegglegacyapiclient.PelnenixLegacyAPIRequest;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Wraps the sign-in, sign-up, token refresh and legacy session endpoints. Sign-in, Facebook, auth
 * bridge, refresh and sign-up requests share the tag "PELNENIX.SIGNIN.REQUESTS", so onCancelLogin()
 * cancels them together.
 */
@SuppressWarnings("unused")
public class AuthApi {

    private static final String AUTH_BRIDGE_ENDPOINT = "v1/user/_/auth-bridge";
    public static final String OAUTH_FACEBOOK_SUFFIX = "oauth/fb_token";
    public static final String OAUTH_FACEBOOK_ACCESS_TOKEN = "facebookAccessToken";
    public static final String OAUTH_FACEBOOK_TOS_ACCEPTED = "tosaccepted";
    public static final String CREATE_USER_URL_SUFFIX = "v1/user";
    private static final String RESET_PASSWORD = "v1/user/_/forgotpassword";
    public static final String CLIENT_ID = "client_id";
    public static final String DEVICE_ID = "device_id";
    private static final String ACCESS_TOKEN = "access_token";

    /**
     * These keys name the OAuth form body fields. The auth bridge and sign-up calls reuse the
     * email and password keys in JSON bodies.
     */
    private static final String OAUTH_USERNAME = "username";
    private static final String OAUTH_EMAIL = "email";
    private static final String OAUTH_PASSWORD = "password";
    private static final String OAUTH_GRANT_TYPE = "grant_type";
    /**
     * postAuthBridgeRequest adds this key to every auth bridge body.
     */
    private static final String OAUTH_DEVICE_ID = "deviceId";

    private static final String OAUTH_URL_SUFFIX = "oauth/token";
    private static final String REFRESH_URL_SUFFIX = "oauth/refreshToken";

    private static final String REFRESH_TOKEN = "refresh_token";
    private PelnenixAPIClient apiClient;
    private PelnenixLegacyAPIClient legacyApiClient;
    private PelnenixFoundationConfiguration mConfig;

    @Inject
    public AuthApi(PelnenixAPIClient apiClient, PelnenixLegacyAPIClient legacyApiClient, PelnenixFoundationConfiguration config) {
        this.apiClient = apiClient;
        this.legacyApiClient = legacyApiClient;
        mConfig = config;
    }

    /**
     * Posts {username, password, grant_type=password} to oauth/token. The OAuthResponse comes back
     * through postOAuthRequest.
     */
    public void authenticateWithUsername(String username, String password, final AuthApiCallback<OAuthResponse> callback) {
        final Map<String, String> body = new HashMap<>();
        body.put(OAUTH_USERNAME, username);
        body.put(OAUTH_PASSWORD, password);
        body.put(OAUTH_GRANT_TYPE, "password");
        Logger.d("authenticating with pelnenix user credentials");
        postOAuthRequest(callback, OAUTH_URL_SUFFIX, body);
    }

    /**
     * A non-null pelnenixPassword is sent as the password. Otherwise tosaccepted=true is sent. The
     * two are never sent together.
     */
    public void authenticateWithFacebook(String fbAccessToken, String pelnenixPassword, final AuthApiCallback<OAuthResponse> callback) {
        final Map<String, String> body = new HashMap<>();
        body.put(OAUTH_FACEBOOK_ACCESS_TOKEN, fbAccessToken);
        if (pelnenixPassword != null) {
            body.put(OAUTH_PASSWORD, pelnenixPassword);
        } else {
            body.put(OAUTH_FACEBOOK_TOS_ACCEPTED, Boolean.TRUE.toString());
        }
        Logger.d("authenticating with facebook access token");
        postOAuthRequest(callback, OAUTH_FACEBOOK_SUFFIX, body);
    }

    /**
     * Only the email and password go into the body, and postAuthBridgeRequest then adds the device
     * ID. The result arrives unwrapped as UserDataLegacy.
     */
    public void getAuthBridgePelnenix(String username, String password, String accessToken, final AuthApiCallback<UserDataLegacy> callback) {
        JsonObject body = new JsonObject();
        body.addProperty(OAUTH_EMAIL, username);
        body.addProperty(OAUTH_PASSWORD, password);
        Logger.d("authenticating with pelnenix legacy API with user credentials");
        postAuthBridgeRequest(callback, body);
    }

    /**
     * The body holds just the Facebook token plus the device ID added by postAuthBridgeRequest.
     * Failures follow the same 400/401/403 mapping as the credential bridge.
     */
    public void getAuthBridgeFacebook(String fbAccessToken, String accessToken, final AuthApiCallback<UserDataLegacy> callback) {
        JsonObject body = new JsonObject();
        body.addProperty(OAUTH_FACEBOOK_ACCESS_TOKEN, fbAccessToken);
        Logger.d("authenticating with pelnenix legacy API with facebook access token");
        postAuthBridgeRequest(callback, body);
    }

    /**
     * A null callback is tolerated here, and the result is then dropped. The base APIError is
     * wrapped in a PelnenixAPIError before mapping, so callers only ever see an SdkError.
     */
    private void postOAuthRequest(final AuthApiCallback<OAuthResponse> callback, String url, Map<String, String> body) {
        // This uses the plain APIRequest with a class token, so the response body is parsed
        // straight into OAuthResponse, with no result envelope.
        APIRequest<OAuthResponse> apiRequest = new APIRequest<>(Method.POST, url, OAuthResponse.class, false);
        apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");
        apiRequest.setBody(body);
        apiRequest.setShouldCache(false);

        apiClient.submitRequest(apiRequest, new APIRequestCallback<OAuthResponse>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, OAuthResponse response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void onError(ExecutionInfo executionInfo, APIError error) {
                if (callback != null) {
                    callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(error)));
                }
            }
        });
    }

    /**
     * Fire-and-forget: nothing is reported back to the caller, and both success and failure are
     * only logged.
     */
    public void deleteLegacyAPISession(String legacyAccessToken) {
        PelnenixLegacyAPIRequest<String> deleteLegacyRequest = new PelnenixLegacyAPIRequest<>(
                Method.DELETE,
                "account/session",
                new TypeToken<PelnenixApiResponse<String>>(){},
                false);
        deleteLegacyRequest.setShouldCache(false);
        Map<String, String> urlParams = new HashMap<>();
        // The access_token parameter is left out when Utils.isEmpty treats the token as empty. The
        // client ID and device ID are always sent.
        if (!Utils.isEmpty(legacyAccessToken)) {
            urlParams.put(ACCESS_TOKEN, legacyAccessToken);
        }
        urlParams.put(CLIENT_ID, mConfig.data().getLegacyApiClientId());
        urlParams.put(DEVICE_ID, mConfig.getDeviceID());
        deleteLegacyRequest.setURLParameters(urlParams);
        legacyApiClient.submitRequest(deleteLegacyRequest, new PelnenixAPIRequestCallback<String>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<String> response) {
                // Calling equals on the literal copes with a null result, which falls into the
                // error log instead of throwing.
                if ("OK".equals(response.getResult())) {
                    Logger.i("server confirmed that session was successfully deleted");
                } else {
                    Logger.e("delete session response doesn't contain \"OK\" as expected [%s]", response.getResult());
                }
            }

            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                Logger.e("error when deleting legacy API session - [%s]", error.getMessage());
            }
        });
    }

    private void postAuthBridgeRequest(final AuthApiCallback<UserDataLegacy> callback, JsonObject body) {
        // This changes the caller's JsonObject, so a body that is reused would already contain
        // deviceId.
        body.addProperty(OAUTH_DEVICE_ID, mConfig.getDeviceID());
        PelnenixAPIRequest<UserDataLegacy> apiRequest = new PelnenixAPIRequest<>(Method.POST,
                AUTH_BRIDGE_ENDPOINT, new TypeToken<PelnenixApiResponse<UserDataLegacy>>(){}, false);
        apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");
        apiRequest.setBody(body);
        apiRequest.setShouldCache(false);

        apiClient.submitRequest(apiRequest, new PelnenixAPIRequestCallback<UserDataLegacy>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<UserDataLegacy> response) {
                // Unwraps the envelope, so the callback gets just the UserDataLegacy result.
                callback.onSuccess(response.getResult());
            }

            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                ErrorManager.SdkError sdkError;
                // bad request, unauthorized and forbidden all mean the credentials were rejected
                switch (error.getStatusCode()) {
                    case 400:
                    case 401:
                    case 403:
                        sdkError = ErrorManager.SdkError.InvalidCredentials;
                        break;
                    default:
                        // Any other status, for example 500, goes through the generic error
                        // mapping.
                        sdkError = ErrorManager.getSdkError(error);
                }
                callback.onError(sdkError);
            }
        });
    }

    /**
     * Posts {refresh_token, grant_type=refresh_token} to oauth/refreshToken. Because it uses the
     * sign-in tag, onCancelLogin also cancels a refresh that is in flight.
     */
    public void refreshAccessToken(String refreshToken, final AuthApiCallback<OAuthResponse> callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put(REFRESH_TOKEN, refreshToken);
        params.put(OAUTH_GRANT_TYPE, "refresh_token");
        Logger.d("refreshing access token");
        postOAuthRequest(callback, REFRESH_URL_SUFFIX, params);
    }

    /**
     * Delegates to ErrorManager so that callers can test an error without referring to
     * ErrorManager themselves.
     */
    public boolean isAuthenticationError(PelnenixAPIError error) {
        return ErrorManager.isAuthenticationError(error);
    }

    /**
     * Sends a JSON body with email, password, firstName, lastName and nickname to v1/user. The
     * result is handed over as an untyped Object from the response envelope.
     */
    public void signupWithEmail(final String username, final String password,
                                final String firstName, final String lastName, final String nickName,
                                final AuthApiCallback<Object> callback) {
        JsonObject body = new JsonObject();
        body.addProperty(OAUTH_EMAIL, username);
        body.addProperty(OAUTH_PASSWORD, password);
        body.addProperty("firstName", firstName);
        body.addProperty("lastName", lastName);
        body.addProperty("nickname", nickName);

        PelnenixAPIRequest<Object> apiRequest = new PelnenixAPIRequest<>(Method.POST,
                CREATE_USER_URL_SUFFIX, new TypeToken<PelnenixApiResponse<Object>>(){}, false);
        apiRequest.setBody(body);
        apiRequest.setShouldCache(false);
        // Tagged like the sign-in calls, so onCancelLogin aborts a sign-up that is pending.
        apiRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");

        apiClient.submitRequest(apiRequest, new PelnenixAPIRequestCallback<Object>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<Object> response) {
                if (callback != null) {
                    callback.onSuccess(response.getResult());
                }
            }

            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                callback.onError(ErrorManager.getSdkError(error));
            }
        });
    }

    /**
     * Posts {email} to the forgot-password endpoint and expects a Void body. This request has no
     * tag, so onCancelLogin does not cancel it.
     */
    public void resetPassword(String email, final AuthApiCallback<Void> callback) {
        APIRequest<Void> request = new APIRequest<>(Method.POST, RESET_PASSWORD, Void.class, false);
        JsonObject body = new JsonObject();
        body.addProperty(OAUTH_EMAIL, email);
        request.setBody(body);

        apiClient.submitRequest(request, new APIRequestCallback<Void>() {
            @Override
            public void onResponse(ExecutionInfo executionInfo, Void response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(ExecutionInfo executionInfo, APIError error) {
                // The base APIError is wrapped in PelnenixAPIError before mapping, in the same way
                // as the OAuth path.
                callback.onError(ErrorManager.getSdkError(new PelnenixAPIError(error)));
            }
        });
    }

    /**
     * Cancels every pending request tagged "PELNENIX.SIGNIN.REQUESTS", for example login, Facebook,
     * auth bridge, refresh and sign-up.
     */
    public void onCancelLogin() {
        apiClient.cancelRequest("PELNENIX.SIGNIN.REQUESTS");
    }

    /**
     * Exchanges a legacy session ID for an access token through the legacy client. The body object
     * carries the ID in its sessid field.
     */
    public void validatePHPSessionId(String sessionId, final AuthApiCallback<String> callback) {
        PelnenixLegacyAPIRequest<ValidateSessionResponse> request = new PelnenixLegacyAPIRequest<>(
                Method.POST,
                "account/exchangeSession",
                new TypeToken<PelnenixApiResponse<ValidateSessionResponse>>(){},
                false);
        request.setBody(new ValidateSessionRequest(sessionId));

        legacyApiClient.submitRequest(request, new PelnenixAPIRequestCallback<ValidateSessionResponse>() {
            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
                callback.onError(ErrorManager.getSdkError(error));
            }

            @Override
            public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<ValidateSessionResponse> response) {
                // A missing or empty token is sent through this callback's own onError as
                // PelnenixAPIError("empty response"), so the caller gets a mapped SdkError and not
                // a success carrying an empty value.
                if (Utils.isEmpty(response.getResult().access_token)) {
                    onError(executionInfo, new PelnenixAPIError("empty response"));
                } else {
                    callback.onSuccess(response.getResult().access_token);
                }
            }
        });
    }

    /**
     * The shared result contract: onSuccess receives the parsed payload, and onError receives only
     * an already mapped ErrorManager.SdkError, never the raw API error.
     */
    public interface AuthApiCallback<S> {
        void onSuccess(S response);
        void onError(ErrorManager.SdkError error);
    }

    /**
     * The request body for account/exchangeSession. It holds the session ID in its single public
     * field.
     */
    private static class ValidateSessionRequest {
        public ValidateSessionRequest(String sessid) {
            this.sessid = sessid;
        }

        public String sessid;
    }

    /**
     * The parsed result of the session exchange. validatePHPSessionId reads only access_token from
     * it.
     */
    private static class ValidateSessionResponse {
        public String access_token;
    }
}
