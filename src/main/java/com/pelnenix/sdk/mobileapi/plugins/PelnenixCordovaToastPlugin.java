/*
 * Registers a single "showToast" action that passes the "text" field of the page's argument to the
 * native API's showToast and reports Ok.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.log.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class PelnenixCordovaToastPlugin extends PelnenixCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaShowToast()});
    }


    private class PelnenixCordovaShowToast implements PelnenixCordovaCommand {

        @Override
        public String getActionName() {
            return "showToast";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.d("PelnenixCordovaShowToast:execute");
            // A null argument means the page's argument was missing or did not parse.
            if (args == null) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }
            // optString without a fallback gives "" for a missing key, so {} shows an empty toast
            // text rather than failing.
            String text = args.optString("text");
            getNativeApi().showToast(text);
            return PelnenixCordovaErrorCodes.Ok;
        }
    }
}
