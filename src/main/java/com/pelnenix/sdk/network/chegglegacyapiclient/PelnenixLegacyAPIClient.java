/*
 * Adapts the Pelnenix API client to the legacy API by overriding the hook that customizes each
 * request. The hook points the request at the legacy base URL and, for authenticated requests
 * only, adds the legacy token as a URL parameter.
 */
package com.pelnenix.sdk.network.chegglegacyapiclient;

import com.pelnenix.sdk.auth.AccessTokenProvider;
import com.pelnenix.sdk.config.PelnenixFoundationConfiguration;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.network.apiclient.APIExecutor;
import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.NetworkLayer;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIClient;
import com.pelnenix.sdk.network.cheggapiclient.RequestResolverManager;

import javax.inject.Inject;

/**
 * Sends requests to the legacy API. Authenticated requests carry the legacy access token as the
 * access_token URL parameter.
 */
@LibrarySingleton
public class PelnenixLegacyAPIClient extends PelnenixAPIClient {

	private static final String ACCESS_TOKEN_PARAM = "access_token";

	@Inject
	public PelnenixLegacyAPIClient(NetworkLayer networkLayer,
								   RequestResolverManager requestResolverManager,
								   APIExecutor executor, PelnenixFoundationConfiguration config, AccessTokenProvider accessTokenProvider) {
		super(networkLayer, requestResolverManager, executor, config, accessTokenProvider);
	}

	@Override
	protected void addPelnenixCustomization(APIRequest<?> request) {
		// The base URL is read from the configuration on every call rather than held by this
		// class.
		request.setBaseUrl(config.data().getBaseUrlForLegacyAPI());
		if (request.isAuthenticated()) {
			// The token is fetched at this moment, so each request gets whatever value the
			// provider holds when the request is customized.
			request.setURLParameter(ACCESS_TOKEN_PARAM, accessTokenProvider.getPelnenixLegacyApiAccessToken());
		}
	}
}
