// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.CordovaPlugin (not served): the base
// of a native command handler that a page reaches through PluginManager. Only the members the code calls.
package org.apache.cordova;

import android.content.Intent;

import org.json.JSONException;

public class CordovaPlugin {

    public CordovaInterface cordova;
    public CordovaWebView webView;

    /** Called once, when PluginManager first hands this plugin a call. */
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        this.cordova = cordova;
        this.webView = webView;
    }

    /** Returns false for an action this plugin does not know. */
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
