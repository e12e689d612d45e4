package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.ExecutionInfo;
import com.pelnenix.sdk.network.apiclient.RequestFuture;

/**
 * Blocking future for Pelnenix responses. It forwards to a RequestFuture and only narrows the error
 * type.
 */
public class PelnenixAPIRequestFuture<RESPONSE> extends PelnenixAPIRequestCallback<RESPONSE> {

	
	private final RequestFuture<PelnenixApiResponse<RESPONSE>> delegate ;
	
	public PelnenixAPIRequestFuture(){
		delegate = new RequestFuture<PelnenixApiResponse<RESPONSE>>();
	}
	public PelnenixApiResponse<RESPONSE> get() throws PelnenixAPIError{
		try{
			return delegate.get();
		}catch (APIError e) {
			// Every failure surfaces as a PelnenixAPIError, timeouts and cancellation included.
			throw new PelnenixAPIError(e) ;
		}
	}

	public void onError(ExecutionInfo executionInfo, PelnenixAPIError error) {
		delegate.onError(executionInfo, error);
	}

	@Override
	public void onResponse(ExecutionInfo executionInfo, PelnenixApiResponse<RESPONSE> response) {
		delegate.onResponse(executionInfo, response);
	}

	@Override
	public void onCanceled(ExecutionInfo executionInfo) {
		// super is not called here. The delegate's onCanceled records the RequestCanceled error
		// that get() throws.
		delegate.onCanceled(executionInfo);
	}

}
