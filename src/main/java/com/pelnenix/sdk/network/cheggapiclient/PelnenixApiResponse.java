/*
 * Holds the envelope of a Pelnenix API reply: one result or a vector of results, an array of
 * errors, a next-page token, an HTTP code and a network-error flag. PelnenixAPIError parses error
 * bodies into this class with a plain Gson, so on that path the field names act as the JSON keys.
 * PelnenixAPIClient passes result and nextPage on to NetworkResult.
 */
package com.pelnenix.sdk.network.cheggapiclient;

import java.util.Arrays;
import java.util.Vector;

public class PelnenixApiResponse<T> {

	private ResponseError[] errors;
	/**
	 * Sent to NetworkResult.onSuccess as its second argument, or null when the reply has none.
	 */
	String nextPage;

	int httpCode;

	T result;
	/**
	 * Holds several results. PelnenixAPIRequest treats an empty vector like no result.
	 */
	Vector<T> multiResults;
	
	/**
	 * isHasNetworkError and setNetworkConnectionError both read and write this one flag, which
	 * starts false.
	 */
	boolean mNetworkError = false ;
	
	
	/**
	 * Gson uses this no-argument constructor to create the object before filling its fields.
	 */
	@SuppressWarnings("unused")
	public PelnenixApiResponse() {
		
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}

	public void setAllResult(Vector<T> allResult) {
		this.multiResults = allResult;
	}

	public Vector<T> getAllResult() {
		return multiResults;
	}

	public ResponseError[] getErrors() {
		return errors;
	}

	public void setErrors(ResponseError[] errors) {
		this.errors = errors;
	}

	public String getNextPage() {
		return nextPage;
	}

	public void setNextPage(String nextPage) {
		this.nextPage = nextPage;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public void setHttpCode(int errorCode) {
		this.httpCode = errorCode;
	}

	public boolean isHasNetworkError() {
		return mNetworkError;
	}

	public void setNetworkConnectionError(boolean hasError) {
		mNetworkError = hasError;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PelnenixApiResponse{");
		sb.append("errors=").append(Arrays.toString(errors));
		sb.append(", nextPage=").append(nextPage);
		sb.append(", httpCode=").append(httpCode);
		sb.append(", result=").append(result);
		sb.append(", multiResults=").append(multiResults);
		sb.append(", mNetworkError=").append(mNetworkError);
		sb.append('}');
		return sb.toString();
	}
	
	/* Nested Classes */

	public static class ResponseError {
		private String message;
		private String code;
		private String entity;
		private String reason;

		public ResponseError() { }

		/**
		 * Arguments come in the order code, message, entity, reason, which differs from the field
		 * order. PelnenixAPIError builds its fallback error as (status code text, message, "",
		 * "default error").
		 */
		public ResponseError(String code, String message, String entity, String reason) {
			this.message = message;
			this.code = code;
			this.entity = entity;
			this.reason = reason;
		}

		@SuppressWarnings("unused")
		public String getReason() {
			return reason;
		}

		@SuppressWarnings("unused")
		public void setReason(String reason) {
			this.reason = reason;
		}

		public String getMessage() {
			return message;
		}

		@SuppressWarnings("unused")
		public void setMessage(String message) {
			this.message = message;
		}

		public String getCode() {
			return code;
		}

		@SuppressWarnings("unused")
		public void setCode(String code) {
			this.code = code;
		}

		public String getEntity() {
			return entity;
		}

		@SuppressWarnings("unused")
		public void setEntity(String entity) {
			this.entity = entity;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("ResponseError{");
			sb.append("message=").append(message);
			sb.append(", code=").append(code);
			sb.append(", entity=").append(entity);
			sb.append(", reason=").append(reason);
			sb.append('}');
			return sb.toString();
		}
	}

}
