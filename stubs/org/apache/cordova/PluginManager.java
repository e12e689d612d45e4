// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.PluginManager (not served): finds a
// plugin by the service name that res/xml/config.xml gives it (read by Config.init), creates and
// initialises it on first use, and hands it each exec call (service, action, callback id, JSON
// array of arguments). The page calls exec through the JavaScript object named BRIDGE_NAME.
package org.apache.cordova;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class PluginManager {

    public static final String BRIDGE_NAME = "_cordovaNative";
    private static final String TAG = "CordovaPluginManager";

    private final CordovaWebView webView;
    private final CordovaInterface cordova;
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();

    public PluginManager(CordovaWebView webView, CordovaInterface cordova) {
        this.webView = webView;
        this.cordova = cordova;
        webView.addJavascriptInterface(this, BRIDGE_NAME);
    }

    /** The plugin of a service, created on first use; null when config.xml names none. */
    public synchronized CordovaPlugin getPlugin(String service) {
        CordovaPlugin plugin = plugins.get(service);
        if (plugin == null) {
            String className = Config.getPluginClass(service);
            if (className == null) {
                return null;
            }
            try {
                plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create plugin " + className, e);
                return null;
            }
            plugin.initialize(cordova, webView);
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** What the page's exec(success, fail, service, action, args) comes down to. */
    @JavascriptInterface
    public void exec(String service, String action, String callbackId, String rawArgs) {
        CallbackContext callbackContext = new CallbackContext(callbackId, webView);
        CordovaPlugin plugin = getPlugin(service);
        if (plugin == null) {
            callbackContext.error("class not found: " + service);
            return;
        }
        try {
            if (!plugin.execute(action, new CordovaArgs(new JSONArray(rawArgs)), callbackContext)
                    && !callbackContext.isFinished()) {
                callbackContext.error("invalid action: " + action);
            }
        } catch (JSONException e) {
            callbackContext.error("JSON error: " + e.getMessage());
        }
    }
}
