/*
 * Exposes three page-callable navigation actions, "cordovaNavigate", "navigateBack" and "refresh",
 * which are registered in the base plugin's action table on initialization. Each command turns the
 * page's JSON argument into native parameters and hands them, together with the callback, to the
 * native API from getNativeApi. The code that call returns goes back to the base class, which
 * answers the page unless the code says the callback is handled elsewhere.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.NavigateOptions;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class PelnenixCordovaNavigationPlugin extends PelnenixCordovaPlugin {

    private static final String TAG = "Kermit_NavigationPlugin";

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Registration order sets the order getCommands reports: "cordovaNavigate",
        // "navigateBack", then "refresh".
        registerCommands(new PelnenixCordovaCommand[] {new PelnenixCordovaNavigate(), new PelnenixCordovaNavigateBack(), new PelnenixCordovaNavigateRefresh()});
    }

    private class PelnenixCordovaNavigateRefresh implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "refresh";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.dTag(TAG, null);
            // The callback is passed along so the native API can answer the page itself; the code
            // it returns passes straight back to executeCommand.
            PelnenixCordovaErrorCodes result = getNativeApi().navigateRefresh(callbackContext);
            Logger.dTag(TAG, "return [%s] to Cordova Interface", result.name());
            return result;
        }
    }

    private class PelnenixCordovaNavigateBack implements PelnenixCordovaCommand {

        private static final String JSON_KEY_IS_ANIMATED = "isAnimated";
        private static final String JSON_KEY_DROP_STACK = "dropStack";

        @Override
        public String getActionName() {
            return "navigateBack";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.dTag(TAG, null);
            boolean isAnimated = false;
            boolean dropStack = false;
            try {
                // Both flags stay false unless the argument holds an "options" object. For
                // example, {"options":{"dropStack":true}} gives isAnimated false and dropStack
                // true, because optBoolean yields false for a missing key.
                if (args.has("options")) {
                    args = args.getJSONObject("options");
                    isAnimated = args.optBoolean(JSON_KEY_IS_ANIMATED);
                    dropStack = args.optBoolean(JSON_KEY_DROP_STACK);
                }
            } catch (JSONException e) {
                // If "options" is present but not an object, getJSONObject throws, both flags keep
                // their false defaults, and navigation still goes ahead.
                Logger.eTag(TAG, "JSON exception, we might have only part of the parameters");
            }

            PelnenixCordovaErrorCodes result = getNativeApi().navigateBack(isAnimated, dropStack, callbackContext);
            Logger.dTag(TAG, "return [%s] to Cordova Interface", result.name());
            return result;
        }
    }


    private class PelnenixCordovaNavigate implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "cordovaNavigate";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, final CallbackContext callbackContext) {
            Logger.dTag(TAG, "[%s]", args == null ? "{}" : args.toString());
            NavigateOptions navOptions = null;
            // Missing args or a parse failure return InvalidParameters without reaching the native
            // API.
            if (args == null) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }
            try {
                navOptions = NavigateOptions.fromJson(args);
            } catch (JSONException e) {
                Logger.eTag(TAG, "invalid Navigate Options parameters");
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            // The native API's code is returned unchanged, so whether the page is answered now or
            // later depends on that code.
            return getNativeApi().navigate(navOptions, callbackContext);
        }
    }


}
