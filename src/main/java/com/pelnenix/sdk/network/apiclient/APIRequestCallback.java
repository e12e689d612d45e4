/*
 * Receives a request's outcome. Subclasses must implement onResponse and onError; the
 * background-thread hook does nothing and onCanceled only logs the URL unless overridden.
 */
package com.pelnenix.sdk.network.apiclient;

import com.pelnenix.sdk.log.Logger;

public abstract class APIRequestCallback<RESPONSE> {
	 public abstract void onResponse(ExecutionInfo executionInfo, RESPONSE response);
     public void onResponseInBackgroundThread(ExecutionInfo executionInfo, RESPONSE response) {
             // do nothing
     }
     public abstract void onError(ExecutionInfo executionInfo, APIError error);
     public void onCanceled(ExecutionInfo executionInfo) {
         Logger.d("request was canceled %s", executionInfo.url);
     }
}
