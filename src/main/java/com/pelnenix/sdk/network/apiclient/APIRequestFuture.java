/*
 * Turns the callback style into a blocking-style result holder. onResponse, onError and onCanceled
 * are all forwarded to a RequestFuture, and get() returns whatever the delegate yields or throws
 * its APIError. NetworkLayer.executeRequest submits a request with one of these and then calls
 * get().
 */
package com.pelnenix.sdk.network.apiclient;

/**
 * Future implementation for API requests
 */
public class APIRequestFuture<RESPONSE> extends APIRequestCallback<RESPONSE> {

    private final RequestFuture<RESPONSE> delegate;

    public APIRequestFuture() {
        delegate = new RequestFuture<RESPONSE>();
    }

    public RESPONSE get() throws APIError {
        return delegate.get();
    }

    @Override
    public void onResponse(ExecutionInfo executionInfo, RESPONSE response) {
        delegate.onResponse(executionInfo, response);
    }

    @Override
    public void onError(ExecutionInfo executionInfo, APIError error) {
        delegate.onError(executionInfo, error);
    }

    @Override
    public void onCanceled(ExecutionInfo executionInfo) {
        delegate.onCanceled(executionInfo);
    }
}
