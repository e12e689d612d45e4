/*
 * Fetches the signed-in user's profile from the v1/my endpoint and adapts the API client's
 * callback to the smaller MyDataCallback interface. getMyData builds a GET request whose response
 * is parsed as PelnenixApiResponse<UserInfo>, tags it, and submits it. Any PelnenixAPIError is
 * turned into an SDK error through ErrorManager.
 */
package com.pelnenix.sdk.auth;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

import javax.inject.Inject;

@LibrarySingleton
class UserServiceApi {

    private static final String GET_USER_DATA_SUFFIX = "v1/my";
    private final PelnenixAPIClient apiClient;

    @Inject
    public UserServiceApi(PelnenixAPIClient apiClient) {
        this.apiClient = apiClient;
    }

    public static interface MyDataCallback {
        void onSuccess(UserInfo userInfo);
        void onError(ErrorManager.SdkError error);
    }

    public void getMyData(final MyDataCallback callback) {
        PelnenixAPIRequest<UserInfo> userInfoRequest =
                new PelnenixAPIRequest<UserInfo>(Method.GET, GET_USER_DATA_SUFFIX,
                        new TypeToken<PelnenixApiResponse<UserInfo>>() {}, true);

        userInfoRequest.setRequestTag("PELNENIX.SIGNIN.REQUESTS");

        apiClient.submitRequest(userInfoRequest, new PelnenixAPIRequestCallback<UserInfo>() {

            @Override
            public void onResponse(ExecutionInfo executionInfo,
                                   PelnenixApiResponse<UserInfo> response) {
                // Only the unwrapped result reaches the caller. The callback is invoked without a
                // null check, so callers must pass one.
                callback.onSuccess(response.getResult());
            }

            @Override
            public void onError(ExecutionInfo executionInfo, PelnenixAPIError pelnenixAPIError) {
                callback.onError(ErrorManager.getSdkError(pelnenixAPIError));
            }
        });
    }
}
