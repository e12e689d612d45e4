/*
 * Turns sign-in and sign-up screen actions into analytics calls: each track method builds a small
 * string map under fixed keys and hands it with a fixed event name to AnalyticsService.logEvent,
 * and the two success methods also fire an Adjust event. Super-property methods describe the
 * current user to Mixpanel, Crashlytics and Adobe, reading the user from UserService at call time.
 */
package com.pelnenix.sdk.analytics;

import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.inject.LibrarySingleton;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

@LibrarySingleton
public class SigninAnalytics {

    // sign in and sign up screen
    public static final String PARAM_KEY_PAGE_NAME = "pageName";
    public static final String PARAM_KEY_SOURCE = "source";
    public static final String PARAM_KEY_LOGIN_TYPE = "loginType";
    public static final String PARAM_KEY_USER_TYPE = "userType";
    public static final String PARAM_KEY_USER_STATUS = "userStatus";
    public static final String PARAM_VAL_USER_STATUS_SIGNIN = "Sign In";
    public static final String PARAM_VAL_USER_STATUS_ANN = "Anonymous";
    public static final String PARAM_KEY_USER_ID = "userId";
    public static final String PARAM_KEY_USER_UUID = "userUUID";
    public static final String PARAM_VAL_PAGE_NAME_GUEST = "Guest";
    /**
     * A format pattern rather than a literal key: String.format with "checkout" yields
     * "abtest_checkout".
     */
    public static final String PARAM_KEY_ABTEST_VARIANT = "abtest_%s";
    public static final String PARAM_VAL_USER_ID_SIGNED_OUT = "unknown";
    private static final String EVT_SIGNINUP_OPENED = "Sign In/Up page opened";
    private static final String EVT_SIGNIN_CLICKED = "Sign In/Up > sign in clicked";
    /**
     * These Adjust names are looked up case-insensitively in the configured event map; with no
     * matching token the Adjust call does nothing.
     */
    private static final String EVT_SIGNIN_SUCCESS_ADJUST = "signIn";
    private static final String EVT_SIGNIN_SUCCESS = "Sign In/Up > sign in success";
    private static final String EVT_SIGNIN_FAILED = "Sign In/Up > sign in failed";
    private static final String EVT_SIGNUP_CLICKED = "Sign In/Up > sign up clicked";
    private static final String EVT_SIGNUP_SUCCESS = "Sign In/Up > sign up success";
    private static final String EVT_SIGNUP_SUCCESS_ADJUST = "signUp";
    private static final String EVT_SIGNUP_FAILED = "Sign In/Up > sign up failed";
    private static final String EVT_SIGNINUP_CANCEL = "Sign In/Up > cancel clicked";
    private static final String EVT_FORGOT_PASSWORD_CLICKED = "Sign In/Up > forgot passwod clicked";
    private static final String EVT_SIGNOUT_CLICKED = "Sign out clicked";
    private static final String PARAM_ERROR_CODE = "error.code";
    private static final String PARAM_ERROR_DESC = "error.description";

    // url api tracking
    private static final String EVT_REFRESH_TOKEN_FAILED = "auth.Refresh token failed";
    private static final String PARAM_REFRESH_TOKEN_FAIL_REASON = "failureReason";
    private static final String PARAM_REFRESH_TOKEN_FAIL_VALUE = "failureValue";
    private static final String PARAM_URL = "url";

    private AnalyticsService analyticsService;
    private UserService userService;

    @Inject
    public SigninAnalytics(AnalyticsService analyticsService, UserService userService) {
        this.analyticsService = analyticsService;
        this.userService = userService;
    }

    /**
     * Null pageName or source values are stored as-is and become empty strings inside logEvent
     * when analytics is enabled.
     */
    public void trackSignInUpOpened(String pageName, String source) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_PAGE_NAME, pageName);
        params.put(PARAM_KEY_SOURCE, source);
        analyticsService.logEvent(EVT_SIGNINUP_OPENED, params);
    }

    /**
     * Records the enum constant's name, e.g. "Anonymous"; a null loginType throws before anything
     * is logged.
     */
    public void trackSignInClicked(UserService.LoginType loginType) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_LOGIN_TYPE, loginType.name());
        analyticsService.logEvent(EVT_SIGNIN_CLICKED, params);
    }

    /**
     * Logs to Mixpanel and Crashlytics and separately to Adjust; the boolean returned by
     * logAdjustEvent is not used here.
     */
    public void trackSignInSuccess() {
        analyticsService.logEvent(EVT_SIGNIN_SUCCESS);
        analyticsService.logAdjustEvent(EVT_SIGNIN_SUCCESS_ADJUST);
    }

    public void trackSignOutButtonClicked() {
        analyticsService.logEvent(EVT_SIGNOUT_CLICKED);
    }

    public void clearSigninSuperProperties() {
        Map<String, String> params = new HashMap<>();
        // Resets the user to anonymous; the id keys are put as null and passed straight to
        // updateSuperProperties, which does not turn nulls into empty strings. The Adobe user
        // identifier is set to null too.
        params.put(PARAM_KEY_USER_STATUS, PARAM_VAL_USER_STATUS_ANN);
        params.put(PARAM_KEY_USER_TYPE, UserService.LoginType.Anonymous.name());
        params.put(PARAM_KEY_USER_ID, null);
        params.put(PARAM_KEY_USER_UUID, null);
        analyticsService.updateSuperProperties(params);
        analyticsService.setUserIdInAdobe(null);
    }

    /**
     * The login type goes under the userType key here, not loginType as in the click events;
     * errorCode 401 is sent as the string "401".
     */
    public void trackSignInFailed(int errorCode, String errorDescription, UserService.LoginType loginType) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ERROR_CODE, Integer.toString(errorCode));
        params.put(PARAM_ERROR_DESC, errorDescription);
        params.put(PARAM_KEY_USER_TYPE, loginType.name());
        analyticsService.logEvent(EVT_SIGNIN_FAILED, params);
    }

    public void trackSignInUpCanceled() {
        analyticsService.logEvent(EVT_SIGNINUP_CANCEL);
    }

    public void trackSignUpClicked(UserService.LoginType loginType) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_LOGIN_TYPE, loginType.name());
        analyticsService.logEvent(EVT_SIGNUP_CLICKED, params);
    }

    public void trackSignUpSuccess() {
        analyticsService.logEvent(EVT_SIGNUP_SUCCESS);
        analyticsService.logAdjustEvent(EVT_SIGNUP_SUCCESS_ADJUST);
    }

    /**
     * Unlike trackSignInFailed, no login type is attached.
     */
    public void trackSignUpFailed(int errorCode, String errorDescription) {
        Map<String, String> params = new HashMap<>();
        params.put(PARAM_ERROR_CODE, Integer.toString(errorCode));
        params.put(PARAM_ERROR_DESC, errorDescription);
        analyticsService.logEvent(EVT_SIGNUP_FAILED, params);
    }

    public void trackForgotPassword() {
        analyticsService.logEvent(EVT_FORGOT_PASSWORD_CLICKED);
    }

    /**
     * Both values may be null; logEvent turns them into empty strings before Mixpanel sees them
     * when analytics is enabled.
     */
    public void trackRefreshTokenFailed(String failureReason, String failureValue) {
        HashMap<String, String> params = new HashMap<>();
        params.put(PARAM_REFRESH_TOKEN_FAIL_REASON, failureReason);
        params.put(PARAM_REFRESH_TOKEN_FAIL_VALUE, failureValue);

        analyticsService.logEvent(EVT_REFRESH_TOKEN_FAILED, params);
    }

    /**
     * Reads the login type, deprecated user id and UUID from UserService at call time; the UUID
     * also becomes the Adobe user identifier, and a null login type throws before anything is
     * sent.
     */
    public void registerSignedInUserSuperProperties() {

        Map<String, String> params = new HashMap<>();
        params.put(PARAM_KEY_USER_STATUS, PARAM_VAL_USER_STATUS_SIGNIN);
        params.put(PARAM_KEY_USER_TYPE, userService.getLoginType().name());
        params.put(PARAM_KEY_USER_ID, userService.getDeprecatedUserId());
        params.put(PARAM_KEY_USER_UUID, userService.getUserUUID());
        analyticsService.updateSuperProperties(params);
        analyticsService.setUserIdInAdobe(userService.getUserUUID());
    }

    /**
     * Passes a single key through; a null value is sent as an empty string.
     */
    public void updateSuperProperty(String key, String value) {
        analyticsService.updateSuperProperty(key, value);
    }

}
