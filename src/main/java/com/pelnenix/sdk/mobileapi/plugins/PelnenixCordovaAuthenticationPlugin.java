/*
 * Bridges three page actions to the library's sign-in state. initialize injects the services and
 * registers the commands with the base plugin, which routes each action by name. getUserInfo
 * answers at once. signIn either answers at once or parks its callback in signinCallback and opens
 * AuthenticateActivity, and onActivityResult later answers that parked callback. Every answer is
 * built by userInfoJson, so success and error carry the same shape.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import android.app.Activity;
import android.content.Intent;

import com.pelnenix.sdk.auth.AuthenticateActivity;
import com.pelnenix.sdk.auth.SigninService;
import com.pelnenix.sdk.auth.UserService;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.log.Logger;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the page ask for the signed-in user ("getUserInfo"), open the library's sign-in screen
 * ("signIn") and sign out ("signOut"). The user is answered as {"signedIn": bool, "user": {...}}.
 */
public class PelnenixCordovaAuthenticationPlugin extends PelnenixCordovaPlugin {

    /**
     * Request code for the sign-in activity; onActivityResult uses it to tell its own result from
     * any other result delivered to this plugin.
     */
    private static final int REQUEST_CODE_SIGNIN = 2109;

    @Inject
    UserService userService;
    @Inject
    PelnenixFoundationConfiguration config;
    @Inject
    SigninService signinService;
    @Inject
    EventBus eventBus;

    /**
     * Callback of the one signIn waiting on the sign-in screen, or null when none waits; signIn
     * sets it and onActivityResult clears it once answered.
     */
    private CallbackContext signinCallback;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Injection has to come before the commands are registered, since each command reads the
        // injected services when it runs.
        SDKInjector.INSTANCE.inject(this);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaGetUserInfo(), new PelnenixCordovaSignIn(), new PelnenixCordovaSignOut()});
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == REQUEST_CODE_SIGNIN && signinCallback != null) {
            // A RESULT_OK counts only if the user service also reports a signed-in user; any other
            // outcome goes to error, which still carries the signedIn flag so the page can read
            // it.
            if (resultCode == Activity.RESULT_OK && userService.isSignedIn()) {
                signinCallback.success(userInfoJson());
            } else {
                signinCallback.error(userInfoJson());
            }
            // Clearing the callback makes a later result with the same code do nothing, instead of
            // answering one callback twice.
            signinCallback = null;
        }
    }

    private JSONObject userInfoJson() {
        JSONObject json = new JSONObject();
        try {
            boolean signedIn = userService.isSignedIn();
            json.put("signedIn", signedIn);
            if (signedIn) {
                // getUserInfoAsJson returns a string that is parsed here; if parsing throws, the
                // exception is logged and the object keeps signedIn true with no user key.
                json.put("user", new JSONObject(userService.getUserInfoAsJson()));
            }
        } catch (JSONException e) {
            Logger.e("failed to build the user info, %s", e.getMessage());
        }
        return json;
    }

    private class PelnenixCordovaGetUserInfo implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "getUserInfo";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            callbackContext.success(userInfoJson());
            return PelnenixCordovaErrorCodes.CallbackAnswered;
        }
    }

    private class PelnenixCordovaSignIn implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "signIn";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            // Already signed in: the current user is answered without opening the sign-in screen.
            if (userService.isSignedIn()) {
                callbackContext.success(userInfoJson());
                return PelnenixCordovaErrorCodes.CallbackAnswered;
            }
            signinCallback = callbackContext;
            Intent intent = new Intent(cordova.getActivity(), AuthenticateActivity.class);
            intent.putExtra(AuthenticateActivity.KEY_START_STATE, AuthenticateActivity.StartState.SIGNIN);
            cordova.startActivityForResult(PelnenixCordovaAuthenticationPlugin.this, intent, REQUEST_CODE_SIGNIN);
            // CallbackPending tells the base plugin to leave the callback open for
            // onActivityResult to answer.
            return PelnenixCordovaErrorCodes.CallbackPending;
        }
    }

    private class PelnenixCordovaSignOut implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "signOut";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            signinService.signout(null);
            return PelnenixCordovaErrorCodes.Ok;
        }
    }
}
