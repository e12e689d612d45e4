/*
 * Builds API requests whose JSON response is parsed by a Gson that reads Date values through
 * DateDeserializer, and turns request caching off for every request it builds.
 */
package com.pelnenix.tutors.networking;

import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.tutors.utils.DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.Date;

public class TutorsRequest<RESPONSE_BODY> extends APIRequest<RESPONSE_BODY> {
    /**
     * Field initializers run after the super constructor but before the constructor body, so this
     * Gson already exists when setGson is called below.
     */
    private Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    public TutorsRequest(Method method, String url, TypeToken<RESPONSE_BODY> responseBodyType, boolean shouldInjectAuth) {
        super(method, url, responseBodyType, shouldInjectAuth);
        setGson(gson);
        setShouldCache(false);
    }
}
