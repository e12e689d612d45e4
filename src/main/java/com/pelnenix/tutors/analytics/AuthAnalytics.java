/*
 * Logs events from the sign-in, Facebook sign-in and sign-up screens to the analytics service, and
 * pushes the current user's identity as super properties. Every event carries one parameter, "Is
 * Nux", read from a field that only setIsNux changes. Set the flag before the events it should
 * describe, because each track method reads it at the moment it is called. The three success
 * methods also send a second, parameterless event through logAdjustEvent under a shorter
 * camel-case name.
 */
package com.pelnenix.tutors.analytics;

import com.pelnenix.sdk.analytics.AnalyticsAgent;
import com.pelnenix.sdk.analytics.AnalyticsService;
import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.tutors.persistence.UserInfo;

import java.util.HashMap;

import javax.inject.Inject;

@AppSingleton
public class AuthAnalytics extends AnalyticsAgent {

    // Event names
    private static final String EVT_SIGN_IN_OPENED = "signin.opened";
    private static final String EVT_SIGN_IN_SUCCESS = "signin.success";
    private static final String EVT_SIGN_IN_ERROR = "signin.error";
    private static final String EVT_SIGN_IN_FB_CLICKED = "signin.fb clicked";
    private static final String EVT_SIGN_IN_FB_SUCCESS = "signin.fb success";
    private static final String EVT_SIGN_IN_FB_ERROR = "signin.fb error";
    private static final String EVT_SIGN_UP_OPENED = "signup.opened";
    private static final String EVT_SIGN_UP_SUCCESS = "signup.success";
    private static final String EVT_SIGN_UP_ERROR = "signup.error";
    private static final String EVT_SIGN_IN_SUCCESS_ADJUST = "signIn";
    private static final String EVT_SIGN_IN_FB_SUCCESS_ADJUST = "signInFacebook";
    private static final String EVT_SIGN_UP_SUCCESS_ADJUST = "signUp";

    // Parameter names
    private static final String PARAM_IS_NUX = "Is Nux";
    private static final String PARAM_IS_SIGNED_IN = "Is signed in";
    private static final String PARAM_IS_TUTOR = "Is tutor";
    private static final String PARAM_IS_SUPERUSER = "Is superuser";
    private static final String PARAM_USER_ID = "User ID";
    private static final String PARAM_TUTOR_PROFILE_ID = "Tutor profile ID";

    /**
     * Starts false, so events logged before any setIsNux call report "false"; after that, the last
     * value set applies to every later event from this instance.
     */
    private boolean isNux;

    @Inject
    public AuthAnalytics(AnalyticsService analyticsService) {
        super(analyticsService);
    }

    public void setIsNux(boolean isNux){
        this.isNux = isNux;
    }

    /**
     * Each track method builds a fresh one-entry map, so parameters never carry over between
     * events; String.valueOf turns the boolean into lowercase "true" or "false".
     */
    public void trackSignInOpened(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_OPENED, params);
    }

    /**
     * Two calls per success: the detailed event with the Nux parameter, then a parameterless
     * logAdjustEvent named "signIn"; the Facebook and sign-up success methods follow the same
     * order with their own names.
     */
    public void trackSignInSuccess(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_SUCCESS, params);
        analyticsService.logAdjustEvent(EVT_SIGN_IN_SUCCESS_ADJUST);
    }

    public void trackSignInError(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_ERROR, params);
    }

    public void trackSignInFbClicked(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_FB_CLICKED, params);
    }

    public void trackSignInFbSuccess(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_FB_SUCCESS, params);
        analyticsService.logAdjustEvent(EVT_SIGN_IN_FB_SUCCESS_ADJUST);
    }

    public void trackSignInFbError(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_IN_FB_ERROR, params);
    }

    public void trackSignUpOpened(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_UP_OPENED, params);
    }

    public void trackSignUpSuccess(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_UP_SUCCESS, params);
        analyticsService.logAdjustEvent(EVT_SIGN_UP_SUCCESS_ADJUST);
    }

    public void trackSignUpError(){
        HashMap<String,String> params = new HashMap<>();
        params.put(PARAM_IS_NUX, String.valueOf(isNux));

        analyticsService.logEvent(EVT_SIGN_UP_ERROR, params);
    }

    /**
     * Every call sends the same five keys, so a signed-out update replaces values left by an
     * earlier signed-in one; flags are capitalised "True"/"False" and missing IDs become empty
     * strings. A null userInfo throws NullPointerException.
     */
    public void updateUserSuperProperties(UserInfo userInfo) {
        HashMap<String, String> params = new HashMap<>();

        // The || short-circuits, so me() is only called when isSignedIn() is true; a signed-in
        // user whose me() is null is still reported as signed out.
        if (!userInfo.isSignedIn() || userInfo.me() == null) {
            params.put(PARAM_IS_SIGNED_IN, "False");
            params.put(PARAM_USER_ID, "");
            params.put(PARAM_IS_TUTOR, "False");
            params.put(PARAM_TUTOR_PROFILE_ID, "");
            params.put(PARAM_IS_SUPERUSER, "False");
        } else {
            params.put(PARAM_IS_SIGNED_IN, "True");
            // For example, a remote ID of 42 is sent as the string "42".
            params.put(PARAM_USER_ID, String.valueOf(userInfo.me().getRemoteId()));
            params.put(PARAM_IS_SUPERUSER, userInfo.me().isSuperuser ? "True" : "False");

            // Only tutors get a tutor profile ID; other users get an empty string rather than a
            // missing key.
            if (userInfo.me().isTutor()) {
                params.put(PARAM_IS_TUTOR, "True");
                params.put(PARAM_TUTOR_PROFILE_ID, String.valueOf(userInfo.me().tutorProfileId));
            } else {
                params.put(PARAM_IS_TUTOR, "False");
                params.put(PARAM_TUTOR_PROFILE_ID, "");
            }
        }

        // All five properties go in one call, so they are updated together.
        analyticsService.updateSuperProperties(params);
    }
}
