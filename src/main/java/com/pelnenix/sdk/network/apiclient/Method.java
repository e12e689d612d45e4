package com.pelnenix.sdk.network.apiclient;

import com.android.volley.Request;

/**
 * HTTP method of an {@link APIRequest}.
 */
public enum Method {
	GET(Request.Method.GET),
	POST(Request.Method.POST),
	DELETE(Request.Method.DELETE),
	PATCH(Request.Method.PATCH);

	private final int value;

	Method(int value) {
		this.value = value;
	}

	/** The matching {@link Request.Method} value. */
	public int toValue() {
		return value;
	}
}
