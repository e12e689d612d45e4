package com.pelnenix.sdk.network.apiclient;

public enum APIErrorReason {
	/** parser fails to parse the response */
	ParseError,
	/** a ServerError indicates that the server responded with an error response. */
	ServerError,
	/**
	 * a AuthFailureError indicates that there was an authentication failure when
	 * performing a Request.
	 */
	AuthenticationError,
	/** a NetworkError indicates that there was a generic network-related error */
	NetworkError,
	/**
	 * a NoConnectionError indicates that the device has no network connectivity
	 * at all.
	 */
	NoConnectionError,
	/**
	 * a TimeoutError indicates that the connection or the socket timed out.
	 */
	TimeoutError,
	/** a general (unspecified) error */
	GeneralError,
	/**
	 * Okay response but response content contains API errors
	 * */
	APIErrorResponse,
	/** the request was canceled */
	RequestCanceled, /** terms of service are not accepted */
	TOSDeclined;

	/** Checks if error reason is one of the network related errors (Timeout/NoConnection/NetworkError) */
	public boolean isNetworkError() {
		switch (this) {
		case TimeoutError:
		case NoConnectionError:
		case NetworkError:
			return true;
		default:
			return false;
		}
	}

	@Override
	public String toString() {
		String formattedReason = "";
		switch (this) {
		case ParseError:
			formattedReason = "failed to parse response";
			break;
		case ServerError:
			formattedReason = "server error response";
			break;
		case AuthenticationError:
			formattedReason = "request failed due to authentication error that was received from server";
			break;
		case NetworkError:
			formattedReason = "network failure";
			break;
		case NoConnectionError:
			formattedReason = "failed to connect to server";
			break;
		case TimeoutError:
			formattedReason = "request timed out";
			break;
		case GeneralError:
			formattedReason = "general (unspecified) error";
			break;
		case APIErrorResponse:
			formattedReason = "response content contains API errors";
			break;
		case RequestCanceled:
			formattedReason = "request was canceled";
			break;
		case TOSDeclined:
			formattedReason = "Terms of service declined";
			break;
		default:
			formattedReason = "unknown error";
		}
		return formattedReason;
	}
}
