// Stand-in for the Facebook Android SDK 4.x class com.facebook.GraphRequest (with its nested
// GraphJSONObjectCallback), used by the app's AuthActivity for the Graph "me" request. It answers on
// the main looper from the same settings as the stand-in login: "id" is the token's user id and
// "email" the system property facebook.email (left out when not set); a token that is not the one
// in facebook.accessToken gets an error.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response = executeMe();
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        });
    }

    private GraphResponse executeMe() {
        String token = System.getProperty("facebook.accessToken");
        if (accessToken == null || token == null || !token.equals(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookRequestError("Your Facebook session is no longer valid."));
        }
        String fields = parameters.getString("fields", "id");
        JSONObject me = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                if ("id".equals(field.trim())) {
                    me.put("id", accessToken.userId);
                } else if ("email".equals(field.trim())) {
                    String email = System.getProperty("facebook.email");
                    if (email != null && !email.isEmpty()) {
                        me.put("email", email);
                    }
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(me, null);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
