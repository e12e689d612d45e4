/*
 * Blocks a caller until an asynchronous API call ends, then hands over its result or error. get()
 * and the callbacks synchronize on this instance. get() waits on its monitor, and onResponse or
 * onError wake it with notifyAll. onCanceled becomes a RequestCanceled error.
 */
package com.pelnenix.sdk.network.apiclient;

public class RequestFuture<RESPONSE> extends APIRequestCallback<RESPONSE> {
	private RESPONSE response;
	private boolean hasReceivedResult;
	private APIError error;

	public synchronized RESPONSE get() throws APIError {
        // A stored error is thrown even if a result has also arrived.
        if (error != null) {
            throw error;
        }
        if (hasReceivedResult) {
        	return response;
        }
        try {
            // There is one wait and no loop, so a wake-up that brings neither a result nor an
            // error ends in TimeoutError below.
            this.wait();
        } catch (InterruptedException e) {
        	this.error = new APIError(APIErrorReason.RequestCanceled);
        }
        if (error != null) {
            throw error;
        }
        if (!hasReceivedResult) {
            throw new APIError(APIErrorReason.TimeoutError);
        }
        return response;
    }

	@Override
	public synchronized void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
        this.response = response;
		this.hasReceivedResult = true;
        this.notifyAll();
    }

	@Override
	public synchronized void onError(ExecutionInfo executionInfo, APIError error) {
	    this.error = error;
	    this.notifyAll();
	}

	@Override
	public void onCanceled(ExecutionInfo executionInfo) {
		super.onCanceled(executionInfo);
		onError(executionInfo, new APIError(APIErrorReason.RequestCanceled));
	}

}
