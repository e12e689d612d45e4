/*
 * Request resolver that keeps a signed-in user's OAuth access valid by refreshing it through
 * AuthService. The refresh can happen before a request goes out or after a response fails
 * authentication. Both paths share refreshAuthentication, which reports success or failure to the
 * resolver callback. On failure it also records analytics and, for credential-type errors, signs
 * the user out.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolver;
import com.pelnenix.sdk.utils.Utils;

import javax.inject.Inject;

@LibrarySingleton
public class OAuthResolver implements RequestResolver {

    private final AuthService authService;
    private final UserService userService;
    private final SigninService signinService;
    private final SigninAnalytics signinAnalytics;

    @Inject
    public OAuthResolver(AuthService authService, UserService userService, SigninService signinService, SigninAnalytics signinAnalytics) {
        this.authService = authService;
        this.userService = userService;
        this.signinService = signinService;
        this.signinAnalytics = signinAnalytics;
    }

    @Override
    public int getBlockLevel() {
        return 2;
    }

    /**
     * Checked before sending: a refresh is attempted only for a signed-in user whose token
     * AuthService reports as needing refresh.
     */
    @Override
    public boolean canResolveRequest(APIRequest<?> request) {
        return signinService.isSignedIn() && authService.isRefreshRequired();
    }

    @Override
    public void resolveRequest(APIRequest<?> request, ResolverResultCallback callback) {
        refreshAuthentication(callback);

    }

    /**
     * In both outcomes the resolver callback is notified first, before any analytics or sign-out.
     */
    private void refreshAuthentication(final ResolverResultCallback callback) {
        Logger.d("started resolving OAuth authentication");
        authService.refreshAuthentication(new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                Logger.d("finished resolving OAuth authentication with success");
                callback.onResolveSuccess(OAuthResolver.this);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                String message = error.getDescription();
                boolean gotInvalidCredentials = false;
                String erorrValue = "";

                // Only InvalidCredentials, InvalidRefreshToken and InvalidFacebookToken mark the
                // credentials as unusable. Each records only whether the matching stored value is
                // empty, for example "emptyRefreshToken:true". Other errors, such as NetworkError,
                // leave the user signed in with an empty detail string.
                switch (error) {
                    case InvalidCredentials:
                        gotInvalidCredentials = true;
                        erorrValue = String.format("emptyUsername:%b, emptyPassword:%b", Utils.isEmpty(userService.getEmail()), Utils.isEmpty(userService.getPassword()));
                        break;
                    case InvalidRefreshToken:
                        gotInvalidCredentials = true;
                        erorrValue = String.format("emptyRefreshToken:%b", Utils.isEmpty(userService.getRefreshToken()));
                        break;
                    case InvalidFacebookToken:
                        gotInvalidCredentials = true;
                        erorrValue = String.format("emptyFBAccessToken:%b", Utils.isEmpty(userService.getFBAccessToken()));
                        break;
                }

                // token values are not written to the log
                Logger.e("finished resolving OAuth authentication with an executionError:%s", message);
                // The failure is passed on as a PelnenixAPIError built from the SdkError
                // description.
                PelnenixAPIError apiError = new PelnenixAPIError(message);
                callback.onResolveFailure(OAuthResolver.this, apiError);
                signinAnalytics.trackRefreshTokenFailed(message, erorrValue);
                if (gotInvalidCredentials) {
                    Logger.e("signing out due to refresh OAuth authentication executionError");
                    // Signs out without a completion callback of its own.
                    signinService.signout(null);
                }
            }
        });
    }

    @Override
    public boolean canResolveResponse(APIError sdkError) {
        // Checked after a failed response: the APIError is wrapped, and AuthService decides
        // whether it counts as an authentication failure.
        return signinService.isSignedIn() && authService.isAuthenticationError(new PelnenixAPIError(sdkError));
    }

    @Override
    public void resolveResponse(APIError sdkError, ResolverResultCallback callback) {
        refreshAuthentication(callback);
    }
}
