/*
 * Exposes one action, "log", which hands the page's arguments to the analytics service and maps
 * its boolean answer to a result code. The base plugin sends that code back to the page, since
 * neither Ok nor InvalidParameters leaves the callback to the command.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.inject.SDKInjector;
import com.pelnenix.sdk.mobileapi.KermitSDKAnalytics;

import javax.inject.Inject;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

/**
 * Lets the page log an analytics or adjust event through the "log" action,
 * {eventName, eventType, params}.
 */
public class PelnenixCordovaLoggingPlugin extends PelnenixCordovaPlugin {

    @Inject
    KermitSDKAnalytics analytics;

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        SDKInjector.INSTANCE.inject(this);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaLog()});
    }

    private class PelnenixCordovaLog implements PelnenixCordovaCommand {

        @Override
        public String getActionName() {
            return "log";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            // args may be null when the page sent no JSON object; it is passed on as is, and a
            // false return becomes InvalidParameters.
            return analytics.trackKermitLogRequest(args) ? PelnenixCordovaErrorCodes.Ok : PelnenixCordovaErrorCodes.InvalidParameters;
        }
    }
}
