/*
 * Answers the "permittedMethodsForPlugin" action with the action names that another plugin on the
 * same web view has registered. The command looks that plugin up by the "pluginName" field through
 * the web view's plugin manager and replies itself. The reply is a success carrying the name
 * array, or an error when the name or the plugin is missing.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class PelnenixCordovaValidationPlugin extends PelnenixCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaValidate()});
    }

    /**
     * this command is used to return the list of supported commands of a given plugin name
     */
    private class PelnenixCordovaValidate implements PelnenixCordovaCommand {

        private static final String JSON_KEY_PLUGIN_NAME = "pluginName";

        @Override
        public String getActionName() {
            return "permittedMethodsForPlugin";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject argsInJson, CallbackContext callbackContext) {
            if (argsInJson == null) {
                callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.name());
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            String pluginName;
            // The null fallback separates a missing "pluginName" from a present one.
            pluginName = argsInJson.optString(JSON_KEY_PLUGIN_NAME, null);
            if (pluginName == null) {
                callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.name());
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            // The cast requires the named plugin to be a PelnenixCordovaPlugin.
            PelnenixCordovaPlugin plugin = (PelnenixCordovaPlugin) webView.pluginManager.getPlugin(pluginName);
            if (plugin == null) {
                // This error carries the code as a number, while the two earlier errors carry its
                // name.
                callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.toInt());
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            // The reply is the named plugin's getCommands array, for example
            // ["cordovaNavigate","navigateBack","refresh"] for a plugin holding the navigation
            // commands.
            callbackContext.success(plugin.getCommands());
            return PelnenixCordovaErrorCodes.Ok;
        }
    }
}
