package com.pelnenix.sdk.mobileapi.plugins;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Result codes of the native commands, sent to the page as {"code": toInt(), "name": name()}.
 */
public enum PelnenixCordovaErrorCodes {
    Ok(0),
    CallbackPending(1),
    CallbackAnswered(2),
    IllegalArguments(3),
    InvalidParameters(4),
    TimerExpired(5),
    UnknownError(6);

    private final int code;

    PelnenixCordovaErrorCodes(int code) {
        this.code = code;
    }

    public int toInt() {
        return code;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("name", name());
        } catch (JSONException e) {
            // keys and values are never null here
        }
        return json;
    }
}
