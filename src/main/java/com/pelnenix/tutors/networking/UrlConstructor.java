/*
 * Builds API URLs by joining the environment's API base URL with a path. The path is given
 * directly, or read by reflection from public static String fields on a model's class. A
 * TypeToken-built instance also reads query parameters from the type's static getFetchExtras
 * method. Caller-supplied extras are appended after those, each as an encoded key=value pair.
 */
package com.pelnenix.tutors.networking;

import android.net.Uri;

import com.pelnenix.tutors.app.AppConfiguration;
import com.pelnenix.tutors.models.Base;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.Map;

public class UrlConstructor {

    public static final String API_COLLECTION_ENDPOINT = "API_COLLECTION_ENDPOINT";
    public static final String API_ENDPOINT = "API_ENDPOINT";
    public static final String GET_FETCH_EXTRAS = "getFetchExtras";

    /**
     * Only the TypeToken constructor sets this; when it is non-null, getUrlWithExtras also appends
     * the type's fetch extras.
     */
    private TypeToken type;
    private String path;

    public UrlConstructor(Base object) {
        path = getPathFromObject(object);
    }

    public UrlConstructor(TypeToken typeToken) {
        type = typeToken;
        path = getPathFromType(typeToken);
    }

    public UrlConstructor(String path) {
        this.path = path;
    }

    /**
     * A null path, from the String constructor or a failed lookup, is treated as empty, so the URL
     * falls back to the bare API base.
     */
    public String getPath() {
        return path != null ? path : "";
    }

    public String getUrl() {
        return getUrlWithExtras(null);
    }

    /**
     * Type extras go on first, then the caller's. Example: path "lessons/", type extras {a:1},
     * extras {b:2}: the first append adds "?a=1&" and trims the "&", the second sees "?" and adds
     * "&b=2&" and trims, giving base + "lessons/?a=1&b=2".
     */
    public String getUrlWithExtras(JsonObject extras) {
        String url = getUrlFromPath(getPath());
        if(type != null) {
            url = appendExtrasToUrl(url, getUrlExtrasForType(type));
        }
        return appendExtrasToUrl(url, extras);
    }

    /**
     * The two parts are joined with no separator added, so the path must carry its own slashes
     * relative to the base URL.
     */
    public String getUrlFromPath(String path) {
        return String.format("%s%s", AppConfiguration.getEnvironment().getApiUrl(), path);
    }

    private String getPathFromType(TypeToken typeToken) {
        // For an array token such as Notification[] the component class is used, so collection
        // requests read the element class's fields.
        Class tClass = typeToken.getRawType().getComponentType();
        if(tClass == null) {
            tClass = typeToken.getRawType();
        }
        String endpoint;

        // get(null) only works for a static field, and any failure (no public field, non-static,
        // not a String) falls through to API_ENDPOINT.
        try {
            endpoint = (String) tClass.getField(API_COLLECTION_ENDPOINT).get(null);
        }
        catch(Exception e) {
            try {
                endpoint = (String) tClass.getField(API_ENDPOINT).get(null);
            }
            catch (Exception e1) {
                // With neither field present the path is empty and the request goes to the API
                // base URL.
                endpoint = "";
            }
        }

        return endpoint;
    }

    /**
     * Only API_ENDPOINT is read here; a non-zero remote id is appended, so endpoint "lessons/"
     * with id 42 becomes "lessons/42/".
     */
    private String getPathFromObject(Base model) {
        Class modelClass = model.getClass();
        String endpoint = "";

        try {
            endpoint = (String) modelClass.getField(API_ENDPOINT).get(null);
        }
        catch(Exception e) {
            // Without the field the id is not appended either, and the path stays empty.
            return endpoint;
        }

        if (model.getRemoteId() != 0)
            endpoint = String.format("%s%s/", endpoint, model.getRemoteId());

        return endpoint;
    }

    /**
     * The method must be public, static and take no arguments; any lookup or invocation failure
     * yields null, and appendExtrasToUrl then adds nothing.
     */
    private JsonObject getUrlExtrasForType(TypeToken typeToken) {
        Class tClass = typeToken.getRawType().getComponentType();
        if(tClass == null) {
            tClass = typeToken.getRawType();
        }
        JsonObject object = null;
        try {
            Method fetchExtrasMethod = tClass.getMethod(GET_FETCH_EXTRAS);
            object = (JsonObject) fetchExtrasMethod.invoke(null);
        }
        catch (Exception e) {
            // types without fetch extras contribute none
        }

        return object;
    }

    /**
     * Uses "?" when the URL has no query yet and "&" otherwise, so extras can be chained onto an
     * existing query string.
     */
    private String appendExtrasToUrl(String url, JsonObject extras) {
        if (extras != null) {
            if (!url.contains("?"))
                url += "?";
            else
                url += "&";

            for (Map.Entry<String, JsonElement> entry : extras.entrySet()) {
                // The value is URL-encoded, so "a+b" becomes "a%2Bb". getAsString throws for
                // non-primitive values.
                String value = Uri.encode(entry.getValue().getAsString());
                url += entry.getKey() + "=" + value + "&";
            }

            // Drops the "&" left after the last pair by the loop.
            if(url.substring(url.length() - 1).equals("&"))
                url = url.substring(0, url.length()-1);
        }
        return url;
    }
}
