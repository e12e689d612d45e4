/*
 * Runs sign-up, sign-in, token refresh, sign-out, password reset and session-id checks through
 * asynchronous AuthApi calls, and turns each result into an AuthServiceCallback success or
 * SdkError. The three sign-in paths (email and password, Facebook token, refresh token) all go
 * through onAuthenticationSuccess. It stores the OAuth response in UserService and, when the
 * configuration's legacy flag is on, chains a second bridge call chosen by the stored login type
 * before reporting success. Credentials are written to UserService before that point because the
 * bridge calls read email, password and tokens back from it.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.utils.PelnenixCookie;
import com.pelnenix.sdk.utils.Utils;

import javax.inject.Inject;

@LibrarySingleton
public class AuthService {
    private AuthApi api;
    private UserService userService;
    /**
     * Read through data() on every call, so the legacy flag and cookie domain are checked when
     * each request runs, not once at construction.
     */
    private PelnenixFoundationConfiguration mConfig;

    @Inject
    public AuthService(AuthApi api, UserService userService, PelnenixFoundationConfiguration config) {
        this.api = api;
        this.userService = userService;
        mConfig = config;
    }

    /**
     * Success carries no credentials and signs nobody in; the raw response is dropped. The
     * callback is called without a null check here, so it must be non-null, unlike on the sign-in
     * paths.
     */
    public void signup(final String username, String password, String firstName, String lastName, String nickName, final AuthServiceCallback callback) {
        api.signupWithEmail(username, password, firstName, lastName, nickName, new AuthApi.AuthApiCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                callback.onError(error);
            }
        });
    }

    public void authenticate(final String email, final String password, final AuthServiceCallback callback) {
        Logger.d();
        api.authenticateWithUsername(email, password, new AuthApi.AuthApiCallback<OAuthResponse>() {
            @Override
            public void onSuccess(OAuthResponse authResponse) {
                Logger.d();
                // Stored before onAuthenticationSuccess so that authLegacyWithPelnenix, if it
                // runs, can read this email and password back through userService.
                userService.setUserCredentialsPelnenix(email, password);
                onAuthenticationSuccess(authResponse, callback);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onAuthenticationError(error, callback);
            }
        });
    }

    /**
     * A null callback is allowed on the sign-in paths, and the error is then dropped after
     * logging.
     */
    private void onAuthenticationError(ErrorManager.SdkError error, AuthServiceCallback callback) {
        Logger.d();
        if (callback != null)
            callback.onError(error);
    }

    /**
     * OAuth credentials are saved first because the legacy bridge reads getAccessToken. With the
     * legacy flag off, success is reported at once. With it on, the outcome is whatever the bridge
     * call returns, so a bridge error reaches onError even though the OAuth tokens are already
     * stored.
     */
    private void onAuthenticationSuccess(OAuthResponse authResponse, AuthServiceCallback callback) {
        Logger.d();
        userService.setOAuthCredentials(authResponse);
        if (!mConfig.data().getIsLegacyEnabled()) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            authenticateLegacy(callback);
        }
    }

    public void authenticateFacebook(final String fbToken, final String password, final AuthServiceCallback callback) {
        Logger.d();
        api.authenticateWithFacebook(fbToken, password, new AuthApi.AuthApiCallback<OAuthResponse>() {
            @Override
            public void onSuccess(OAuthResponse authResponse) {
                // Only the Facebook token is saved for later; the password argument goes to the
                // API call alone.
                userService.setUserCredentialsFacebook(fbToken);
                onAuthenticationSuccess(authResponse, callback);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onAuthenticationError(error, callback);
            }
        });
    }

    /**
     * Chosen by the login type the credential setters recorded. For any other type, neither
     * callback method is ever called.
     */
    private void authenticateLegacy(AuthServiceCallback callback) {
        switch (userService.getLoginType()) {
            case Pelnenix:
                Logger.d("LoginType = Pelnenix");
                authLegacyWithPelnenix(callback);
                break;
            case Facebook:
                Logger.d("loginType = Facebook");
                authLegacyWithFacebook(callback);
                break;
            default:
                break;
        }
    }

    private void authLegacyWithPelnenix(final AuthServiceCallback callback) {
        Logger.d();
        api.getAuthBridgePelnenix(userService.getEmail(), userService.getPassword(), userService.getAccessToken(), new AuthApi.AuthApiCallback<UserDataLegacy>() {
            @Override
            public void onSuccess(UserDataLegacy authBridgeResponse) {
                Logger.d();
                // The bridge response is stored together with the configured cookie domain.
                userService.setLegacyUserData(authBridgeResponse, mConfig.data().getCookieDomain());
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onAuthenticationError(error, callback);
            }
        });
    }

    private void authLegacyWithFacebook(final AuthServiceCallback callback) {
        Logger.d();
        api.getAuthBridgeFacebook(userService.getFBAccessToken(), userService.getAccessToken(), new AuthApi.AuthApiCallback<UserDataLegacy>() {
            @Override
            public void onSuccess(UserDataLegacy authBridgeResponse) {
                Logger.d();
                userService.setLegacyUserData(authBridgeResponse, mConfig.data().getCookieDomain());
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onAuthenticationError(error, callback);
            }
        });
    }

    /**
     * Local user data is not cleared here. The legacy session is deleted with the legacy API token
     * only when the legacy flag is on.
     */
    public void signout() {
        api.onCancelLogin();
        if (mConfig.data().getIsLegacyEnabled()) {
            api.deleteLegacyAPISession(userService.getPelnenixApiAccessToken());
        }
    }

    public boolean isRefreshRequired() {
        return userService.isAccessTokenExpired();
    }

    public boolean isAuthenticationError(PelnenixAPIError error) {
        return api.isAuthenticationError(error);
    }

    /**
     * Uses the stored refresh token, and success goes through the same path as sign-in. New tokens
     * are therefore stored and the legacy bridge runs again when it is enabled.
     */
    public void refreshAuthentication(final AuthServiceCallback callback) {
        api.refreshAccessToken(userService.getRefreshToken(), new AuthApi.AuthApiCallback<OAuthResponse>() {
            @Override
            public void onSuccess(OAuthResponse response) {
                onAuthenticationSuccess(response, callback);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onAuthenticationError(error, callback);
            }
        });
    }

    public void resetPassword(String email, final AuthServiceCallback callback) {
        api.resetPassword(email, new AuthApi.AuthApiCallback<Void>() {
            @Override
            public void onSuccess(Void response) {
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                callback.onError(error);
            }
        });
    }

    /**
     * A missing or empty PHPSESSID cookie fails at once with InvalidPHPSessionCookie and no
     * network call. On success, the returned string becomes the legacy API access token.
     */
    public void validatePHPSessionId(final AuthServiceCallback callback) {
        PelnenixCookie sessionIdCookie = userService.getCookie("PHPSESSID");
        if (sessionIdCookie == null || Utils.isEmpty(sessionIdCookie.getValue())) {
            callback.onError(ErrorManager.SdkError.InvalidPHPSessionCookie);
            return;
        }

        api.validatePHPSessionId(sessionIdCookie.getValue(), new AuthApi.AuthApiCallback<String>() {
            @Override
            public void onSuccess(String accessToken) {
                userService.setPelnenixLegacyApiAccessToken(accessToken);
                callback.onSuccess();
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                callback.onError(error);
            }
        });
    }
}
