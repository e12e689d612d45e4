// Stand-in for Apache Cordova 3.x Android's org.apache.cordova.CallbackContext (not served): sends
// the one answer of an exec call back to the page, as
// cordova.callbackFromNative('<callback id>', <true on success>, <message>). Only the members the
// code calls.
package org.apache.cordova;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class CallbackContext {

    private static final String TAG = "CordovaCallback";

    private final String callbackId;
    private final CordovaWebView webView;
    private boolean finished;

    public CallbackContext(String callbackId, CordovaWebView webView) {
        this.callbackId = callbackId;
        this.webView = webView;
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    public void success(JSONObject message) {
        send(true, message.toString());
    }

    public void success(JSONArray message) {
        send(true, message.toString());
    }

    public void success(String message) {
        send(true, JSONObject.quote(message));
    }

    public void error(JSONObject message) {
        send(false, message.toString());
    }

    public void error(String message) {
        send(false, JSONObject.quote(message));
    }

    public void error(int message) {
        send(false, Integer.toString(message));
    }

    /** A call is answered once; a later answer is dropped. */
    private void send(boolean success, String message) {
        synchronized (this) {
            if (finished) {
                Log.w(TAG, "callback " + callbackId + " was already answered, dropping " + message);
                return;
            }
            finished = true;
        }
        final String js = "javascript:cordova.callbackFromNative(" + JSONObject.quote(callbackId) + ", "
                + success + ", " + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(js);
                }
            });
        }
    }
}
