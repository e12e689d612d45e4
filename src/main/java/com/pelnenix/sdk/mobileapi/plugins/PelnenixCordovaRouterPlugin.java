/*
 * Handles the "routTo" action, which sends the page to a share flow or to a native route given by
 * an "endPoint" string. The endpoint "foundation/share", in any letter case, reads channel, text,
 * url and subject and calls ShareService.shareOnChannel. Any other endpoint is parsed as a URI;
 * when its scheme maps to the pelnenix scheme, it is passed with the mapped host to
 * ShareService.shareOnPelnenix. The result is Ok when the share ran or the host was handled,
 * IllegalArguments when the endpoint has no scheme, and UnknownError otherwise.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import android.net.Uri;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedHosts;
import com.pelnenix.sdk.services.share.IPelnenixWebClientListener.PelnenixSupportedSchemes;
import com.pelnenix.sdk.services.share.ShareChannel;
import com.pelnenix.sdk.services.share.ShareService;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents a plugin that allows the web page to invoke Pelnenix UI events
 * such as share.
 */
public class PelnenixCordovaRouterPlugin extends PelnenixCordovaPlugin {

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        registerCommands(new PelnenixCordovaCommand[]{new PelnenixCordovaRouteTo()});
    }

    private class PelnenixCordovaRouteTo implements PelnenixCordovaCommand {

        @Override
        public String getActionName() {
            return "routTo";
        }

        @Override
        public PelnenixCordovaErrorCodes execute(JSONObject argsInJson, CallbackContext callbackContext) {
            if (argsInJson == null) {
                Logger.e("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - invalid parameter, args is null");
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            Logger.d("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - (%s)", argsInJson.toString());
            String endPoint = null;
            try {
                // A missing "endPoint" leaves null, and a JSONException from reading it also ends
                // in InvalidParameters.
                if (argsInJson.has("endPoint")) {
                    endPoint = argsInJson.getString("endPoint");
                }
            } catch (JSONException e) {
                Logger.d("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - invalid parameter, endPoint = null");
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            if (endPoint == null) {
                Logger.d("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - invalid parameter, endPoint = null");
                return PelnenixCordovaErrorCodes.InvalidParameters;
            }

            // equalsIgnoreCase lets "Foundation/Share" take this branch too.
            if ("foundation/share".equalsIgnoreCase(endPoint)) {//if we route to pelnenix share
                String channel = null, text = null, url = null, subject = null;
                // Each field is optional and stays null when absent; if a read throws, the fields
                // read before it keep their values and the share still runs.
                try {
                    if (argsInJson.has("channel")) {
                        channel = argsInJson.getString("channel");
                    }
                    if (argsInJson.has("text")) {
                        text = argsInJson.getString("text");
                    }
                    if (argsInJson.has("url")) {
                        url = argsInJson.getString("url");
                    }
                    
                    if (argsInJson.has("subject")) {
                        subject = argsInJson.getString("subject");
                    }
                } catch (JSONException e) {
                    Logger.e("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - missing params under foundation/share");
                }
                // The share path returns Ok without checking any outcome of shareOnChannel.
                ShareService.shareOnChannel(cordova.getActivity(), ShareChannel.fromString(channel), text, subject, url);
                return PelnenixCordovaErrorCodes.Ok;

            } else {
                // An endpoint without a scheme part, such as "foundation/other", yields a null
                // scheme and ends in IllegalArguments.
                Uri endPointUri = Uri.parse(endPoint);
                String scheme = endPointUri.getScheme();
                // host is null when the URI has none; it is still handed to fromString.
                String host = endPointUri.getHost();

                if (scheme == null) { //this is the case for illegal end point, we can't share this
                    Logger.e("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - Illegal Arguments, Scheme = null, endPoint = (%s)", endPoint);
                    return PelnenixCordovaErrorCodes.IllegalArguments;
                } else {
                    PelnenixSupportedSchemes scheme_event = PelnenixSupportedSchemes.fromString(scheme);
                    PelnenixSupportedHosts host_event = PelnenixSupportedHosts.fromString(host);
                    // Only the pelnenix scheme is routed. Other schemes, and hosts that shareOnPelnenix
                    // reports as unknown, fall through to UnknownError.
                    if (scheme_event == PelnenixSupportedSchemes.pelnenix) {
                        // The full endpoint string goes along with the mapped scheme and host, and
                        // the returned host tells whether the call was handled.
                        PelnenixSupportedHosts result = ShareService.shareOnPelnenix(cordova.getActivity(), scheme_event, host_event, endPoint);
                        if (result != PelnenixSupportedHosts.unknown) { //the host was handled
                            return PelnenixCordovaErrorCodes.Ok;
                        }
                    }
                }
            }
            // Reached for a scheme other than pelnenix or an unhandled host; the share branch
            // returns before this point.
            Logger.e("PelnenixCordovaRouterPlugin:PelnenixCordovaRouteTo:execute - Illegal Arguments, unknown error, endPoint = (%s)", endPoint);
            return PelnenixCordovaErrorCodes.UnknownError;
        }
    }


}
