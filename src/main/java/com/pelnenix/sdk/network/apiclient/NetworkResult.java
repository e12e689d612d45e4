/*
 * Callback that receives either a response with a URL, or an SdkError.
 */
package com.pelnenix.sdk.network.apiclient;

import com.pelnenix.sdk.auth.ErrorManager;

public interface NetworkResult<T> {
	void onSuccess(T response, String url);

	void onError(ErrorManager.SdkError error);
}
