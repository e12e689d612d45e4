/*
 * Wraps a request failure as a checked exception that carries an HTTP status code, an
 * APIErrorReason and the raw response text. When the cause is a Volley error, analyzeError turns
 * it into a PelnenixVolleyError and copies those three values from it. Any other cause leaves them
 * at their defaults: NO_STATUS_CODE, GeneralError and null. getMessage falls back to the reason's
 * text when no message was given.
 */
package com.pelnenix.sdk.network.apiclient;

import android.text.TextUtils;

import com.android.volley.VolleyError;

public class APIError extends Exception {

    /**
     * Marks "no HTTP status available"; PelnenixVolleyError starts from the same value, so the
     * marker survives the copy in analyzeError.
     */
    public static final int NO_STATUS_CODE = -100;

    private int statusCode = NO_STATUS_CODE;
    private APIErrorReason reason = APIErrorReason.GeneralError;
    private String rawResponse;


    /**
     * Copies message, cause and all three fields directly, without analyzing the cause again.
     */
    public APIError(APIError error) {
        super(error.getMessage(), error.getCause());
        this.rawResponse = error.rawResponse;
        this.statusCode = error.statusCode;
        this.reason = error.reason;
    }

    public APIError(String detailMessage) {
        super(detailMessage);
    }

    public APIError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        analyzeError(throwable);
    }

    public APIError(Throwable throwable) {
        // The message is null here, so getMessage returns the reason text; for example, a Volley
        // TimeoutError cause gives "request timed out".
        this(null, throwable);
    }

    /**
     * Uses the reason's text as the message, so the message and getReason describe the same
     * failure.
     */
    public APIError(APIErrorReason reason) {
        this(reason.toString());
        setReason(reason);
    }

    /**
     * A cause that is already a PelnenixVolleyError is used as it is; a plain VolleyError is
     * wrapped so that its subclass is mapped to a reason. Non-Volley causes such as IOException
     * change nothing.
     */
    private void analyzeError(Throwable throwable) {
        if (throwable != null) {
            PelnenixVolleyError volleyError = null;
            if (throwable instanceof PelnenixVolleyError) {
                volleyError = (PelnenixVolleyError) throwable;
            } else if (throwable instanceof VolleyError) {
                volleyError = new PelnenixVolleyError((VolleyError) throwable);
            }

            if (volleyError != null) {
                setStatusCode(volleyError.getStatusCode());
                setReason(volleyError.getReason());
                setRawResponse(volleyError.getRawResponse());
            }
        }
    }

    protected void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    protected void setReason(APIErrorReason reason) {
        this.reason = reason;
    }

    protected void setRawResponse(String rawResponse) {
        this.rawResponse = rawResponse;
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

    /**
     * True only for the TimeoutError, NoConnectionError and NetworkError reasons.
     */
    public boolean isNetworkError(){
    	return this.reason.isNetworkError();
    }
    
    @Override
    public String getMessage() {
        String msg = super.getMessage();
        // TextUtils.isEmpty treats both null and "" as missing.
        if (TextUtils.isEmpty(msg)) {
            msg = reason.toString();
        }
        return msg;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("APIError{");
        sb.append("statusCode=").append(statusCode);
        sb.append(", reason=").append(reason);
        sb.append(", rawResponse=").append(rawResponse);
        sb.append('}');
        return sb.toString();
    }
}
