/*
 * Registers a push token with the tutors backend through the API client, and turns any APIError
 * into the ServerAccessException that the push framework's accessor contract declares;
 * unregistering only writes a debug log line.
 */
package com.pelnenix.tutors.pushnotifications;

import com.pelnenix.sdk.log.Logger;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessException;
import com.pelnenix.sdk.pushnotifications.serveraccessors.ServerAccessor;
import com.pelnenix.tutors.config.ConfigData;
import com.pelnenix.tutors.networking.TutorsApiClient;
import com.pelnenix.tutors.networking.UrlConstructor;

import javax.inject.Inject;

public class TutorsServerAccessor extends ServerAccessor {
    public static final String PUSH_TOKEN_REGISTRATION_ENDPOINT = "/api/v1/push/token/";
    ConfigData appConfig;
    TutorsApiClient apiClient;

    @Inject
    public TutorsServerAccessor(ConfigData appConfig, TutorsApiClient apiClient){
        this.appConfig = appConfig;
        this.apiClient = apiClient;
    }

    @Override
    public void register(String token) throws ServerAccessException {
        // UrlConstructor turns the relative path into the URL passed to the API client.
        String endpoint = new UrlConstructor(PUSH_TOKEN_REGISTRATION_ENDPOINT).getUrl();
        try{
            apiClient.registerPushToken(token, endpoint);
        } catch (APIError apiError){
            throw new ServerAccessException(apiError);
        }

    }

    @Override
    public void unregister(String token) throws ServerAccessException {
        // unregistration is only logged, nothing is sent to the server
        Logger.d("unregistering token = " + token);
    }
}
