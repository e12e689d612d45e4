/*
 * Base Cordova plugin that dispatches page calls to named command objects, which subclasses
 * register in initialize. execute rejects calls on a closed web view, null arguments and unknown
 * actions, then parses the first argument as a JSON object. It hands the command to
 * executeCommand, which runs it on the UI thread and turns its result code into a success or error
 * reply. Commands reach native behaviour through getNativeApi, which relies on the host activity.
 */
package com.pelnenix.sdk.mobileapi.plugins;

import android.content.Context;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.mobileapi.IKermitActivity;
import com.pelnenix.sdk.mobileapi.KermitNativeApi;
import com.pelnenix.sdk.mobileapi.KermitWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PelnenixCordovaPlugin extends CordovaPlugin {

    private static final String TAG = "Kermit_CordovaPlugin";

    /**
     * pluginCommands keeps registration order, including duplicates, for getCommands;
     * commandsRepository maps each action name to its command for lookup in execute.
     */
    protected List<PelnenixCordovaCommand> pluginCommands = new ArrayList<PelnenixCordovaCommand>();
    protected Map<String, PelnenixCordovaCommand> commandsRepository = new HashMap<String, PelnenixCordovaCommand>();

    protected void registerCommands(PelnenixCordovaCommand[] commands) {
        pluginCommands.addAll(Arrays.asList(commands));
        // The loop walks the whole list, not only the new commands, so earlier entries are put
        // again. When two commands share an action name, the later one wins in the map while both
        // stay in the list.
        for (PelnenixCordovaCommand pelnenixCordovaCommand : pluginCommands) {
            commandsRepository.put(pelnenixCordovaCommand.getActionName(), pelnenixCordovaCommand);
        }
    }

    /**
     * Reports action names in registration order, for example ["showToast"] for the toast plugin;
     * the validation command sends this array to the page.
     */
    public JSONArray getCommands() {
        JSONArray commandsJsonArray = new JSONArray();
        for (PelnenixCordovaCommand c : pluginCommands) {
            commandsJsonArray.put(c.getActionName());
        }
        return commandsJsonArray;
    }

    /**
     * Return the current app's context
     * (Used to avoid clients to hold references to an Activity)
     *
     * @return the application context
     */
    protected Context getContext() {
        return webView.getContext().getApplicationContext();
    }

    /**
     * The host activity of the Cordova interface implements IKermitActivity; its manager is the
     * native API.
     */
    protected KermitNativeApi getNativeApi() {
        return ((IKermitActivity) cordova.getActivity()).getKermitManager();
    }

    /**
     * Only the first Cordova argument is read, as JSON object text. A null args or a parse failure
     * yields null, which is passed to the command as is.
     */
    protected JSONObject cordovaArgsToJson(CordovaArgs args) {
        JSONObject argsInJson = null;
        if (args == null) {
            Logger.eTag(TAG, "illegal argument - args = null");
        } else {
            try {
                argsInJson = new JSONObject(args.getString(0));
            } catch (JSONException e) {
                Logger.eTag(TAG, "JSON exception for (%s)", args.toString());
            }
        }
        return argsInJson;
    }

    @Override
    public boolean execute(String action, CordovaArgs args, final CallbackContext callbackContext) {
        Logger.d("[%s]", action);
        KermitWebView kermitWebView = (KermitWebView) webView;

        //handle the case of a closed webview
        final String tag = kermitWebView.getDisplayName();
        // A closed web view is answered with TimerExpired before the arguments or the action are
        // checked.
        if (KermitWebView.WebViewState.CLOSED.equals(kermitWebView.getState())) {
            Logger.eTag(tag, "cannot execute a command [%s] on a closed web view", action);
            callbackContext.error(PelnenixCordovaErrorCodes.TimerExpired.toJson());
            return false;
        }

        // Each early exit here answers the callback with an error and returns false; only the path
        // that reaches executeCommand returns true.
        if (args == null) {
            Logger.eTag(tag, "illegal argument - args = null");
            callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.toJson());
            return false;
        }

        if (action == null) {
            Logger.eTag(tag, "illegal argument - action = null");
            callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.toJson());
            return false;
        }

        final PelnenixCordovaCommand command = commandsRepository.get(action);
        if (command == null) {
            Logger.eTag(tag, "command not found in map, key = [%s]", action);
            callbackContext.error(PelnenixCordovaErrorCodes.InvalidParameters.toJson());
            return false;
        }

        JSONObject argsInJson = cordovaArgsToJson(args);

        return executeCommand(command, argsInJson, callbackContext, tag);
    }

    protected boolean executeCommand(final PelnenixCordovaCommand command, final JSONObject argsInJson, final CallbackContext callbackContext, final String tag) {
        // The command runs later on the UI thread, so execute returns true before the command has
        // run, and any reply comes from the Runnable.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.dTag(tag, "executing command %s on webview:%s url:%s", command.getActionName(), tag, webView.getUrl());
                PelnenixCordovaErrorCodes returnCode = command.execute(argsInJson, callbackContext);
                // handle asynchronic callback mechanism
                if (returnCode == PelnenixCordovaErrorCodes.CallbackAnswered || returnCode == PelnenixCordovaErrorCodes.CallbackPending) {
                    // CallbackAnswered and CallbackPending mean the command has answered or will
                    // answer itself, so no reply is sent here.
                    return;
                }
                // Any code other than Ok becomes an error reply carrying that code's JSON form.
                if (returnCode != PelnenixCordovaErrorCodes.Ok) {
                    Logger.eTag(tag, "error executing command, result = %s", returnCode.name());
                    callbackContext.error(returnCode.toJson());
                } else {
                    callbackContext.success(PelnenixCordovaErrorCodes.Ok.toJson());
                }
            }
        });
        return true;
    }
}
