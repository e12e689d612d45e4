package com.pelnenix.sdk.network.apiclient;

import java.util.Map;

/**
 * What is known about a request after it has been executed. Filled by {@link VolleyRequest}.
 */
public class ExecutionInfo {
	/** full url the request was sent to */
	public String url;
	public int httpStatusCode;
	public Map<String, String> responseHeaders;
	public byte[] rawBytesResponse;
	/** response body decoded as a string, when the response type isn't raw bytes */
	public String rawResponse;
}
