/*
 * Wraps a Volley error and derives an APIErrorReason, an HTTP status code and the raw response
 * body from it, which APIError then copies. When the wrapped error is already a
 * PelnenixVolleyError, its three values are copied as they are. Any other VolleyError is
 * classified by its subclass and read from its networkResponse.
 */
package com.pelnenix.sdk.network.apiclient;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

class PelnenixVolleyError extends VolleyError {

	private int statusCode = APIError.NO_STATUS_CODE;
	private APIErrorReason reason = APIErrorReason.GeneralError;
    private String rawResponse;

    public PelnenixVolleyError(VolleyError volleyError) {
        super(volleyError);

        analyzeError(volleyError);
    }



    private void analyzeError(VolleyError error) {
		if (error != null) {
			// Copying the stored values keeps the original classification when an already-wrapped
			// error is wrapped again.
			if (error instanceof PelnenixVolleyError) {
				PelnenixVolleyError volleyError = ((PelnenixVolleyError) error);
				this.reason = volleyError.reason;
				this.statusCode = volleyError.statusCode;
                this.rawResponse = volleyError.rawResponse;
			} else {
				// Volley errors of any other type, such as a bare VolleyError, keep GeneralError.
				if (error instanceof ParseError) {
					reason = APIErrorReason.ParseError;
				} else if (error instanceof ServerError) {
					reason = APIErrorReason.ServerError;
				} else if (error instanceof AuthFailureError) {
					reason = APIErrorReason.AuthenticationError;
				} else if (error instanceof TimeoutError) {
					reason = APIErrorReason.TimeoutError;
				} else if (error instanceof NoConnectionError || error instanceof NetworkError) {
					reason = APIErrorReason.NetworkError;
				}

				// Errors without a networkResponse, such as timeouts or lost connections, keep
				// NO_STATUS_CODE and a null rawResponse.
				if (error.networkResponse != null) {
					statusCode = error.networkResponse.statusCode;
					if (error.networkResponse.data != null) {
						// Decoded with the platform default charset.
						rawResponse = new String(error.networkResponse.data);
					}
				}
			}
		}
	}

    public int getStatusCode() {
		return statusCode;
	}

    public String getRawResponse() {
        return rawResponse;
    }

	public APIErrorReason getReason() {
		return reason;
	}

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("PelnenixVolleyError{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", reason=").append(reason);
        sb.append(", rawResponse=").append(rawResponse);
        sb.append('}');
        return sb.toString();
    }
}
