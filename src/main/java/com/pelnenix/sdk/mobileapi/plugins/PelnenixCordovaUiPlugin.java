/*
 * Registers two page actions that change the host's action bar through the native API. "setTitle"
 * passes a title, and "setRightButton" passes a caption, a click event name and an icon number.
 * Both reject a missing or unparsed argument with InvalidParameters and otherwise report Ok.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import com.pelnenix.sdk.log.Logger;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class PelnenixCordovaUiPlugin extends PelnenixCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaUiSetTitle(), new PelnenixCordovaUiSetRightButton()});
    }

    private class PelnenixCordovaUiSetRightButton implements PelnenixCordovaCommand {

        @Override
        public String getActionName() {
            return "setRightButton";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.d("PelnenixCordovaUiSetRightButton:execute");
            if (args == null) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }
            // Unlike setTitle, these two fields use a null fallback so that their absence can be
            // detected below.
            String caption = args.optString("caption", null);
            String clickEventName = args.optString("clickEventName", null);
            // The icon defaults to 0 when absent or not a number; for example,
            // {"caption":"Done","clickEventName":"done"} sends icon 0.
            int icon = args.optInt("icon", 0);


            if (caption == null || clickEventName == null) { //a missing key leaves the value null
                Logger.e("PelnenixCordovaUiSetRightButton:execute - JSON exception, missing value...");
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            getNativeApi().onRightButtonChanged(caption, clickEventName, icon);
            return PelnenixCordovaErrorCodes.Ok;
        }
    }


    private class PelnenixCordovaUiSetTitle implements PelnenixCordovaCommand {
        @Override
        public String getActionName() {
            return "setTitle";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.d("PelnenixCordovaUiSetTitle:execute");
            if (args == null) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }
            // A missing title becomes "" and is still applied, so setTitle with {} passes an empty
            // title.
            String title = args.optString("title");

            getNativeApi().onActionBarTitleChanged(title);
            return PelnenixCordovaErrorCodes.Ok;
        }
    }
}
