package com.pelnenix.sdk.network.chegglegacyapiclient;

import com.pelnenix.sdk.network.apiclient.Method;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIRequest;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse;
import com.google.gson.reflect.TypeToken;

/**
 * A request to the legacy API; its response has the same envelope as the Pelnenix API.
 */
public class PelnenixLegacyAPIRequest<RESPONSE> extends PelnenixAPIRequest<RESPONSE> {

	public PelnenixLegacyAPIRequest(Method method, String path, TypeToken<PelnenixApiResponse<RESPONSE>> responseType, boolean authenticated) {
		super(method, path, responseType, authenticated);
	}
}
