/*
 * Requests remote configuration for an app ID and version pair. The version is URL-encoded and
 * joined to the ID in the path. The response is parsed as
 * PelnenixApiResponse<ConfigurationApiResult> and handed unchanged to the caller's callback.
 */
package com.pelnenix.sdk.config;

import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequestCallback;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

@LibrarySingleton
public class ConfigurationApi {

    private final PelnenixAPIClient mApiClient;
    /**
     * App ID "shop" with version "2.1 beta" becomes v1/remote-configuration/shop-2.1+beta, because
     * URLEncoder turns a space into "+".
     */
    private static final String URL_GET_CONFIG = "v1/remote-configuration/%s-%s";

    @Inject
    public ConfigurationApi(PelnenixAPIClient apiClient) {
        this.mApiClient = apiClient;

    }

    public void queryRemoteConfig(String appID, String appVersion, PelnenixAPIRequestCallback<ConfigurationApiResult> callback) {
        String formatedVersion = appVersion;
        try {
            // URL-encode the version before placing it in the path
            formatedVersion = URLEncoder.encode(appVersion, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java platforms must support UTF-8, so this branch should not run; if it does, the
            // raw version is used in the path.
            e.printStackTrace();
        }
        String path = String.format(URL_GET_CONFIG, appID, formatedVersion);
        PelnenixAPIRequest<ConfigurationApiResult> updatesRequest =
                new PelnenixAPIRequest<ConfigurationApiResult>(Method.GET, path,
                        new TypeToken<PelnenixApiResponse<ConfigurationApiResult>>() {}, false);

        mApiClient.submitRequest(updatesRequest, callback);
    }

}
