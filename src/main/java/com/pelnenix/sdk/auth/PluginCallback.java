/*
 * Receives a plugin's outcome, naming the plugin: success, or failure with an SdkError.
 */
package com.pelnenix.sdk.auth;

public interface PluginCallback {
    void pluginCompletedSuccess(Plugin plugin);

    void pluginCompletedError(Plugin plugin, ErrorManager.SdkError error);

}
