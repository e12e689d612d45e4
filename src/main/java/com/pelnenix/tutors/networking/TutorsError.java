/*
 * Turns a failed API call into a throwable that carries a user-facing message. The APIError
 * constructor parses the raw error body once, taking a message from a form-errors object or an
 * auth error string, or setting a conversion flag. The no-argument constructor parses nothing, for
 * callers that set a custom string instead. getErrorString returns whichever message was found or
 * set, else a default localized string from the application instance.
 */
package com.pelnenix.tutors.networking;

import android.text.TextUtils;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.tutors.R;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

public class TutorsError extends Throwable {

    private final static String FORM_ERROR_KEY              = "errors";
    private final static String AUTH_ERROR_KEY              = "error";
    private final static String NOT_CONVERTED_ERROR_KEY     = "notConverted";


    /**
     * Shared instance built from a network-failure APIError.
     */
    public final static TutorsError NETWORK_ERROR = new TutorsError(new APIError(APIErrorReason.NetworkError));

    /**
     * extractError sets this only from a boolean "notConverted" value in the error body.
     */
    public boolean isConversionError = false;
    public String errorString;
    private APIError apiError;

    public TutorsError() {
        apiError = null;
    }

    public TutorsError(APIError error) {
        apiError = error;
        extractError();
    }

    public void setCustomErrorString(String custom) {
    	errorString = custom;
    }

    public String getErrorString() {
        if (errorString != null) {
        	return errorString;
        }

    	return PelnenixTutorsApp.instance().getString(R.string.default_tutors_error);
    }

    private void extractError() {
        if (null != apiError) {

            String errorResponse = apiError.getRawResponse();
            if (TextUtils.isEmpty(errorResponse)) {
                if(apiError.isNetworkError()) {
                    errorString = PelnenixTutorsApp.instance().getString(R.string.network_error);
                }
            } else {
                JsonObject json = null;
                try {
                    // A body that is not valid JSON, or is valid JSON but not an object, leaves
                    // json null. No message is extracted then, and getErrorString falls back to
                    // the default.
                    json = new JsonParser().parse(errorResponse).getAsJsonObject();
                } catch (JsonSyntaxException | IllegalStateException e) {
                    // ignore
                }

                if (null != json) {
                    // Only the first matching key is consulted, in the order errors, error,
                    // notConverted.
                    if (json.has(FORM_ERROR_KEY)) {
                        try {
                            // Use the first message of the first field that has one
                            JsonObject errors = json.get(FORM_ERROR_KEY).getAsJsonObject();
                            // Example: {"errors": {"email": [], "password": ["Too short."]}} skips
                            // the empty email list and yields "Too short.". Entries are visited in
                            // the JSON object's order. A value that is not an array throws, and
                            // the catch ends the search with errorString unset.
                            for (Map.Entry<String, JsonElement> entry : errors.entrySet()) {
                                JsonArray field = entry.getValue().getAsJsonArray();
                                if (field.size() > 0) {
                                    errorString = field.get(0).getAsString();
                                    break;
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else if (json.has(AUTH_ERROR_KEY)) {
                        try {
                            // A value that cannot be read as a string throws and is ignored,
                            // leaving the default message.
                            errorString = json.get(AUTH_ERROR_KEY).getAsString();
                        } catch (Exception e) {
                        }
                    } else if (json.has(NOT_CONVERTED_ERROR_KEY)) {
                        try {
                            // Only this flag is set here; errorString stays null, so
                            // getErrorString falls back to the default.
                            isConversionError = json.get(NOT_CONVERTED_ERROR_KEY).getAsBoolean();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }
    }
}
