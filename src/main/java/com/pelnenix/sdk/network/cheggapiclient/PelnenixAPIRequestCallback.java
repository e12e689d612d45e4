package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIRequestCallback;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;

public abstract class PelnenixAPIRequestCallback<RESPONSE> extends APIRequestCallback<PelnenixApiResponse<RESPONSE>> {
	@Override
	public void onError(final ExecutionInfo executionInfo, APIError error) {
		// Wrapping keeps the response errors when the error already is a PelnenixAPIError. Subclasses
		// handle only the Pelnenix type.
		onError(executionInfo,new PelnenixAPIError(error));
	}

	public abstract void onError(final ExecutionInfo executionInfo, PelnenixAPIError error);
	
}
