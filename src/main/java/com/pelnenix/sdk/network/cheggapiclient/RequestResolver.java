package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequest;

/**
 * Puts right what stops authenticated requests from succeeding (an expired token, terms not
 * accepted). While it resolves, {@link RequestResolverManager} holds the requests whose block level
 * is below {@link #getBlockLevel()}.
 */
public interface RequestResolver {

	int getBlockLevel();

	boolean canResolveRequest(APIRequest<?> request);

	void resolveRequest(APIRequest<?> request, ResolverResultCallback callback);

	boolean canResolveResponse(APIError error);

	void resolveResponse(APIError error, ResolverResultCallback callback);

	interface ResolverResultCallback {
		void onResolveSuccess(RequestResolver resolver);

		void onResolveFailure(RequestResolver resolver, APIError error);
	}
}
