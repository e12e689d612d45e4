// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.CordovaWebView (not served): a
// WebView whose page reaches native plugins through its public pluginManager. Only the members the
// code calls.
package org.apache.cordova;

import android.content.Context;
import android.webkit.WebView;

public class CordovaWebView extends WebView {

    /** Set by the owner of the view, which knows the CordovaInterface the plugins run under. */
    public PluginManager pluginManager;

    public CordovaWebView(Context context) {
        super(context);
    }

    /** The page is going away: stop it and cut the page off from the plugins. */
    public void handleDestroy() {
        stopLoading();
        removeJavascriptInterface(PluginManager.BRIDGE_NAME);
    }
}
