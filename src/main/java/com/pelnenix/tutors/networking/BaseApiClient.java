package com.pelnenix.tutors.networking;

import com.pelnenix.sdk.inject.AppSingleton;
import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.tutors.app.PelnenixTutorsApp;
import com.pelnenix.tutors.persistence.UserInfo;

import javax.inject.Inject;

/**
 * Singleton wrapper of the Network Layer, which also adds the Authorization header
 * on all authenticated calls
 */
@AppSingleton
public class BaseApiClient {
    private final UserInfo userInfo;
    private final NetworkLayer networkLayer;

    @Inject
    public BaseApiClient(NetworkLayer networkLayer, UserInfo userInfo) {
        this.userInfo = userInfo;
        this.networkLayer = networkLayer;
    }

    /**
     * Every request gets the version header, but only authenticated ones also carry the user's
     * token as Authorization. Both headers are set on the request passed in, just before it is
     * executed.
     */
    public <REQUEST extends APIRequest<RESPONSE>, RESPONSE> RESPONSE executeRequest(REQUEST request)
            throws APIError {
        //Add Users Authorization Header - only needed on Authenticated API Calls
        if (request.isAuthenticated()) {
            request.setHeader("Authorization", userInfo.getToken());
        }
        request.setHeader("X-Application-Version", "Android/" + PelnenixTutorsApp.instance().getVersion());
        return networkLayer.executeRequest(request);
    }
}
