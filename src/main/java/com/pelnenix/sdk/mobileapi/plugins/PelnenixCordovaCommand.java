package com.pelnenix.sdk.mobileapi.plugins;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;

/**
 * One action of a plugin. The args may be null when the page's argument was not a JSON object.
 * Returning CallbackPending or CallbackAnswered leaves the callback to the command; any other code
 * is sent to the page by the plugin.
 */
public interface PelnenixCordovaCommand {

    String getActionName();

    PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext);
}
