/*
 * Handles sign-in, sign-up, password reset and sign-out by chaining AuthService, FacebookService
 * and UserService calls through AuthServiceCallback objects. Every sign-in path ends in
 * signinCallback. On token success, runPlugins passes UserService to SigninPluginExecutor. Only
 * when that also succeeds are analytics tracked, an event posted and Ok delivered. Any failure
 * along the way goes through onSigninFailed. Sign-out clears each service in turn and then posts a
 * sign-out event.
 */
package com.pelnenix.sdk.auth;

import android.app.Activity;
import android.content.Intent;

import com.pelnenix.sdk.analytics.SigninAnalytics;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.utils.Utils;

import java.util.Collections;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

/**
 * Signs the user in (email and password, or Facebook), up and out. A sign-in is complete once the
 * plugins have run (UserService loads v1/my); then analytics are updated and a
 * UserAuthenticationEvent is posted. Every outcome is reported through
 * AuthenticateCallback.onAuthenticateCompleted, with Ok on success.
 */
@LibrarySingleton
public class SigninService {

    private final AuthService authService;
    private final UserService userService;
    private final FacebookService facebookService;
    private final SigninAnalytics signinAnalytics;
    private final SigninPluginExecutor pluginExecutor;
    private final EventBus eventBus;

    @Inject
    public SigninService(AuthService authService, UserService userService, FacebookService facebookService,
                         SigninAnalytics signinAnalytics, SigninPluginExecutor pluginExecutor, EventBus eventBus) {
        this.authService = authService;
        this.userService = userService;
        this.facebookService = facebookService;
        this.signinAnalytics = signinAnalytics;
        this.pluginExecutor = pluginExecutor;
        this.eventBus = eventBus;
    }

    public boolean isSignedIn() {
        return userService.isSignedIn();
    }

    public void signinPelnenix(String email, String password, AuthenticateCallback callback) {
        signinAnalytics.trackSignInClicked(UserService.LoginType.Pelnenix);
        // isSignup is false here, so success is tracked as a sign-in and posts a sign-in event.
        authService.authenticate(email, password, signinCallback(false, UserService.LoginType.Pelnenix, callback));
    }

    /**
     * Creates the account, then signs in with the same email and password.
     */
    public void signup(final String email, final String password, String firstName, String lastName, String nickName,
                       final AuthenticateCallback callback) {
        signinAnalytics.trackSignUpClicked(UserService.LoginType.Pelnenix);
        authService.signup(email, password, firstName, lastName, nickName, new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                // The sign-in after account creation passes isSignup true, so its success is
                // tracked as a sign-up and posts a sign-up event. A failure at this step is still
                // tracked as a sign-in failure through onSigninFailed.
                authService.authenticate(email, password, signinCallback(true, UserService.LoginType.Pelnenix, callback));
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                // Only a failed account creation is tracked as a sign-up failure, and it skips
                // onSigninFailed and its log line.
                signinAnalytics.trackSignUpFailed(error.getCode(), error.getDescription());
                callback.onAuthenticateCompleted(error);
            }
        });
    }

    /**
     * A malformed email is refused with InvalidParameters before any request is made.
     */
    public void resetPassword(String email, final AuthenticateCallback callback) {
        signinAnalytics.trackForgotPassword();
        if (!Utils.validEmailFormat(email)) {
            callback.onAuthenticateCompleted(ErrorManager.SdkError.InvalidParameters);
            return;
        }
        authService.resetPassword(email, new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                // A reset runs no plugins and posts no event; it only reports Ok.
                callback.onAuthenticateCompleted(ErrorManager.SdkError.Ok);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                callback.onAuthenticateCompleted(error);
            }
        });
    }

    /**
     * Opens a Facebook session with the email permission, then signs in with its token. The answer
     * may come through onActivityResultFacebook with the given request code.
     */
    public void signinFacebook(Activity activity, int requestCode, final AuthenticateCallback callback) {
        signinAnalytics.trackSignInClicked(UserService.LoginType.Facebook);
        facebookService.getValidSession(activity, requestCode, new FacebookService.SessionCallback() {
            @Override
            public void sessionFailed(ErrorManager.SdkError error) {
                onSigninFailed(error, UserService.LoginType.Facebook, callback);
            }

            @Override
            public void sessionReady() {
                // A null password requests a plain Facebook sign-in. signinFacebookWithPassword
                // passes a password for the linking step.
                authenticateFacebook(null, callback);
            }
        });
    }

    public void onActivityResultFacebook(Activity activity, int requestCode, int resultCode, Intent data) {
        facebookService.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Second step after FacebookMergeRequired: links the Facebook account to the account with this
     * password.
     */
    public void signinFacebookWithPassword(String password, AuthenticateCallback callback) {
        authenticateFacebook(password, callback);
    }

    private void authenticateFacebook(String password, AuthenticateCallback callback) {
        // The token is read from facebookService at call time, so the password step reuses the
        // session opened by signinFacebook.
        authService.authenticateFacebook(facebookService.getAccessToken(), password,
                signinCallback(false, UserService.LoginType.Facebook, callback));
    }

    /**
     * Drops the sign-in requests still under way when nobody is signed in.
     */
    public void cancelSignin() {
        signinAnalytics.trackSignInUpCanceled();
        // authService.signout runs only while no user is signed in, so cancelling after a
        // completed sign-in leaves that session in place.
        if (!isSignedIn()) {
            authService.signout();
        }
    }

    /**
     * Clears tokens, cookies, user data and the Facebook session. The callback, when given, is the
     * user's own sign-out.
     */
    public void signout(AuthenticateCallback callback) {
        Logger.d();
        // A null callback marks a sign-out the user did not start: no button click is tracked and
        // onSignout is not called.
        if (callback != null) {
            signinAnalytics.trackSignOutButtonClicked();
        }
        authService.signout();
        userService.signout();
        facebookService.signout();
        signinAnalytics.clearSigninSuperProperties();
        // The sign-out event is posted only after all three services and the analytics properties
        // have been cleared.
        eventBus.post(UserAuthenticationEvent.newSignOutEvent());
        if (callback != null) {
            callback.onSignout();
        }
    }

    /**
     * Builds the token-request callback shared by every sign-in path. Success continues to
     * runPlugins, and an error goes to onSigninFailed with the same login type.
     */
    private AuthServiceCallback signinCallback(final boolean isSignup, final UserService.LoginType loginType,
                                               final AuthenticateCallback callback) {
        return new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                runPlugins(isSignup, loginType, callback);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onSigninFailed(error, loginType, callback);
            }
        };
    }

    private void runPlugins(final boolean isSignup, final UserService.LoginType loginType, final AuthenticateCallback callback) {
        // UserService is the only plugin, so success here means the profile load finished as well
        // as the token request.
        pluginExecutor.execute(Collections.<Plugin>singletonList(userService), new AuthServiceCallback() {
            @Override
            public void onSuccess() {
                if (isSignup) {
                    signinAnalytics.trackSignUpSuccess();
                } else {
                    signinAnalytics.trackSignInSuccess();
                }
                signinAnalytics.registerSignedInUserSuperProperties();
                eventBus.post(isSignup ? UserAuthenticationEvent.newSignUpEvent() : UserAuthenticationEvent.newSignInEvent());
                // Ok reaches the caller last, after the success tracking, the super properties and
                // the event post.
                callback.onAuthenticateCompleted(ErrorManager.SdkError.Ok);
            }

            @Override
            public void onError(ErrorManager.SdkError error) {
                onSigninFailed(error, loginType, callback);
            }
        });
    }

    /**
     * Shared by session, token and plugin failures. It logs the error, tracks it with the login
     * type, then passes the same error to the caller.
     */
    private void onSigninFailed(ErrorManager.SdkError error, UserService.LoginType loginType, AuthenticateCallback callback) {
        Logger.e("sign in failed: %s", error);
        signinAnalytics.trackSignInFailed(error.getCode(), error.getDescription(), loginType);
        callback.onAuthenticateCompleted(error);
    }
}
