/*
 * Adapts an APIRequest to a Volley Request: the request's method, URL, headers, body and cache
 * flag feed Volley, and Volley's parse, deliver, error and cancel hooks report to the
 * APIRequestCallback. Parsing fills the request's ExecutionInfo, then picks the result by response
 * type: null for Void or no type, raw bytes, a decoded String, or request.parseResponse. A
 * successful parse calls onResponseInBackgroundThread first, and deliverResponse later calls
 * onResponse. Failures go through parseNetworkError, which wraps them as PelnenixVolleyError, and
 * reach onError as APIError.
 */
package com.pelnenix.sdk.network.apiclient;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelnenix.sdk.log.Logger;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

class VolleyRequest<RESPONSE> extends Request<RESPONSE> {

	/**
	 * If the 'Content-Type' header is set {@link VolleyRequest#getBodyContentType()}
	 * will return it, and it is removed from the headers map.
	 */
	private final String contentTypeHeader;
	private final APIRequestCallback<RESPONSE> callback;
	private final APIRequest<RESPONSE> request;

	public VolleyRequest(final APIRequest<RESPONSE> request, final APIRequestCallback<RESPONSE> callback){
		// The error listener given to Volley turns each VolleyError into an APIError for the
		// callback.
		super(request.getMethod().toValue(), request.getUrl(), new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(request.getExecutionInfo(), new APIError(error));
			}
		});

		this.request = request;
		this.callback = callback;
		if (request.getHeaders() != null) {
			// Content-Type is read once here because Volley sends the body type separately;
			// getHeaders drops it and getBodyContentType returns it.
			contentTypeHeader = request.getHeaders().get("Content-Type");
		}else{
			contentTypeHeader = null;
		}
		setShouldCache(request.shouldCache());
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// Copying keeps the request's own header map unchanged when Content-Type is removed; if
		// nothing else remains, Volley's default headers are used.
		Map<String, String> headers = new HashMap<String, String>(request.getHeaders());
		headers.remove("Content-Type");
		if (headers== null || headers.size() <= 0) {
			headers = super.getHeaders();
		}

		return headers ;
	}

	@Override
	public String getBodyContentType() {
		if (contentTypeHeader != null){
			return contentTypeHeader;
		}
		return super.getBodyContentType();
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		byte[] body = request.getBody();
		if (body == null) {
			body = super.getBody();
		}
		return body;
	}

	@Override
	protected void deliverResponse(RESPONSE response) {
		callback.onResponse(request.getExecutionInfo(),response);
	}

	@Override
	protected Response<RESPONSE> parseNetworkResponse(NetworkResponse response) {
		// ExecutionInfo is filled before parsing, so it holds status, headers and bytes even when
		// parsing fails.
		ExecutionInfo executionInfo  = request.getExecutionInfo();
		executionInfo.url = request.getUrl();
		executionInfo.httpStatusCode = response.statusCode ;
		executionInfo.responseHeaders = response.headers ;
		executionInfo.rawBytesResponse = response.data ;
		logResponse(response);
		Response<RESPONSE> networkResponse ;
		try{
			Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
			TypeToken<RESPONSE> responseType = request.getResponseType();
			if (isVoidResponseType(responseType)) {
				networkResponse = deliverResponse(null, cacheEntry);
			}else if (byte[].class.equals(responseType.getRawType())){
				@SuppressWarnings("unchecked")
				RESPONSE casted = (RESPONSE)response.data ;
				networkResponse = deliverResponse(casted, cacheEntry);
			}else{
				// For example, "text/plain; charset=ISO-8859-1" decodes with ISO-8859-1, and no
				// charset parameter gives UTF-8.
				String charset = parseCharset(response.headers);
				executionInfo.rawResponse = new String(response.data, charset);
				// If the response is a String we already have the result as string
				if (String.class.equals(responseType.getRawType())) {
					@SuppressWarnings("unchecked")
					RESPONSE result = (RESPONSE)executionInfo.rawResponse ;
					networkResponse = deliverResponse(result, cacheEntry);
				}else{
					RESPONSE result = request.parseResponse(response.statusCode,
						response.data, executionInfo.rawResponse, charset);

					// A null from parseResponse counts as a parse failure, so the callback gets an
					// error and never a null result on this path.
					if (result == null) {
						networkResponse = Response.error(new ParseError(response));
					}else{
						networkResponse = deliverResponse(result, cacheEntry);
					}
				}
			}

		}catch (Exception  parseError) {
			// Every exception, including a PelnenixAPIError thrown by parseResponse, ends up wrapped
			// in a ParseError.
			networkResponse = Response.error(new ParseError(parseError));
		}
		return networkResponse  ;
	}

	private void logResponse(NetworkResponse response) {
		if (response != null) {
			StringBuilder sb = new StringBuilder("received response for:") ;
			sb.append(request.getUrl()).append("\n");
			sb.append(response.statusCode).append("\n");
			if (response.headers != null) {
				for (Map.Entry<String, String> entrySet : response.headers.entrySet()) {
					sb.append(entrySet.getKey()).append(" : ").append(entrySet.getValue()).append("\n");
				}
			}

			if (response.data != null) {
				sb.append("\n").append(new String(response.data));
			}
			Logger.d(sb.toString());
		}
	}

	/**
	 * Runs on the parsing thread, before Volley passes the success to deliverResponse.
	 */
	private Response<RESPONSE> deliverResponse(RESPONSE casted, Cache.Entry cacheEntry) {
		callback.onResponseInBackgroundThread(request.getExecutionInfo(), casted);
		return Response.success(casted, cacheEntry);
	}

	private boolean isVoidResponseType(TypeToken<RESPONSE> responseType) {
		return responseType == null || Void.class.equals(responseType.getRawType());
	}

	@Override
	protected VolleyError parseNetworkError(VolleyError volleyError) {
		// networkResponse may be null here, and logResponse then logs nothing.
		logResponse(volleyError.networkResponse);
		PelnenixVolleyError error = new PelnenixVolleyError(volleyError);
		Logger.e("request %s failed with error: %s", request.getUrl(), error);
		return error;
	}

	@Override
	public void cancel() {
		// The callback hears of the cancel only after Volley has marked the request canceled.
		super.cancel();
		callback.onCanceled(request.getExecutionInfo());
	}

	public String getRequestTag(){
		return request.getRequestTag();
	}

	
	/**
	 * The first ";" part, the media type, is skipped, and a parameter counts only if it trims to
	 * exactly "charset=value". For "application/json; charset=utf-8", params[1] is "
	 * charset=utf-8" and the pair is ["charset","utf-8"], so "utf-8" is returned. "Charset=x"
	 * falls through to "UTF-8".
	 */
	private static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                if (pair.length == 2 && pair[0].equals("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }
}
