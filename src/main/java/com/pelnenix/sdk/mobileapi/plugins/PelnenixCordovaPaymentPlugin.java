/*
 * Launches a browser activity for a PayPal web payment and answers the page when that activity
 * finishes. The "paypalWeb" command checks for three non-empty URLs, queues the page's callback in
 * a static queue, copies the URLs into intent extras and starts the activity for a result. It
 * returns CallbackPending, so the base class sends nothing at that point. Later, onActivityResult
 * removes the oldest queued callback and, for the PayPal request code, replies with the URL the
 * activity returned.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import android.app.Activity;
import android.content.Intent;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.PaypalBrowserActivity;

import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

public class PelnenixCordovaPaymentPlugin extends PelnenixCordovaPlugin {

    /**
     * These keys name both the page's JSON fields and the intent extras; EXTRA_PAYPAL_URL is also
     * the extra read back from the result intent and the key of the reply.
     */
    public static final String EXTRA_PAYPAL_URL = "url";
    public static final String EXTRA_RETURN_URL = "return_url";
    public static final String EXTRA_CANCEL_URL = "cancel_url";
    private static final int REQUEST_CODE_PAYPAL_WEB = 2108;

    /**
     * Static, so every instance of this plugin shares it; callbacks leave in the order they were
     * queued, first in, first out.
     */
    private static final ConcurrentLinkedQueue<CallbackContext> paymentCallbacks = new ConcurrentLinkedQueue<CallbackContext>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The callback is removed before the request code is checked; with an empty queue, nothing
        // is answered.
        CallbackContext callbackContext = paymentCallbacks.poll();
        if (callbackContext != null) {
            switch (requestCode) {
                case REQUEST_CODE_PAYPAL_WEB:
                    onWebPaymentResult(resultCode, intent, callbackContext);
                    break;
                default:
            }
        }
    }

    /**
     * Success and failure send the same payload, {"url": <the "url" extra of the returned
     * intent>}, or {} when the activity returned no intent.
     */
    private void onWebPaymentResult(int resultCode, Intent intent, CallbackContext callbackContext) {
        String resultUrl = (intent == null) ? null : intent.getStringExtra(EXTRA_PAYPAL_URL);
        JSONObject jsonResponse = new JSONObject();
        try {
            jsonResponse.put(EXTRA_PAYPAL_URL, resultUrl);
        } catch (JSONException e) {
            Logger.e("Failed to add param to Json Object");
        }
        // Only RESULT_OK reaches success; every other code, including cancellation, is reported
        // through error with the same payload.
        if (resultCode == Activity.RESULT_OK) {
            Logger.i("Payment response [%s]", jsonResponse.toString());
            callbackContext.success(jsonResponse);
        } else {
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Logger.d("The user canceled.");
                    break;
                case 2:
                    Logger.e("Probably the params passed in the request are not valid");
                    break;
            }
            Logger.e("Payment response [%s]", jsonResponse.toString());
            callbackContext.error(jsonResponse);
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // The command receives this plugin so it can pass it to startActivityForResult, which
        // routes the result back to this class's onActivityResult.
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaPayWithPaypalWeb(this)});
    }

    private class PelnenixCordovaPayWithPaypalWeb implements PelnenixCordovaCommand {

        private final CordovaPlugin parentPlugin;

        public PelnenixCordovaPayWithPaypalWeb(PelnenixCordovaPaymentPlugin pelnenixCordovaPaymentPlugin) {
            parentPlugin = pelnenixCordovaPaymentPlugin;
        }

        @Override
        public String getActionName() {
            return "paypalWeb";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject args, CallbackContext callbackContext) {
            Logger.d("Paypal Web interface command");
            Intent webActivityIntent = new Intent(parentPlugin.cordova.getActivity(), PaypalBrowserActivity.class);

            // args is null when the page's argument did not parse.
            if (args == null) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }
            // optString with an "" fallback turns a missing key into an empty string, so a missing
            // URL and an empty URL are both rejected below.
            String url = args.optString(EXTRA_PAYPAL_URL, "");
            String return_url = args.optString(EXTRA_RETURN_URL, "");
            String cancel_url = args.optString(EXTRA_CANCEL_URL, "");


            if (url.isEmpty() || return_url.isEmpty() || cancel_url.isEmpty()) {
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            // only queue the callback when an activity result will answer it
            paymentCallbacks.add(callbackContext);

            webActivityIntent.putExtra(EXTRA_PAYPAL_URL, url);
            webActivityIntent.putExtra(EXTRA_RETURN_URL, return_url);
            webActivityIntent.putExtra(EXTRA_CANCEL_URL, cancel_url);

            // CallbackPending tells executeCommand not to answer; the queued callback is answered
            // later in onWebPaymentResult.
            parentPlugin.cordova.startActivityForResult(parentPlugin, webActivityIntent, REQUEST_CODE_PAYPAL_WEB);
            return PelnenixCordovaErrorCodes.CallbackPending;
        }
    }

}
