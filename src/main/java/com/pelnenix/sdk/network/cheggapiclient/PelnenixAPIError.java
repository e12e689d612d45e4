package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIError;
import com.pelnenix.sdk.network.apiclient.APIErrorReason;
import com.pelnenix.sdk.network.cheggapiclient.PelnenixApiResponse.ResponseError;
import com.pelnenix.sdk.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;

/**
 * Pelnenix API Error will always have response errors parsed from the the response.
 *
 */
public class PelnenixAPIError extends APIError{

    /**
     * Null until a constructor sets it or getResponseErrors fills it.
     */
    private ResponseError[] responseErrors ;

    public PelnenixAPIError(PelnenixAPIError error){
        super(error);
        responseErrors = error.responseErrors;
    }

    /**
     * Errors are kept only when wrapping another PelnenixAPIError. A plain APIError starts with none.
     */
    public PelnenixAPIError(APIError error){
        super(error);
	    if (error instanceof PelnenixAPIError){
		    responseErrors = ((PelnenixAPIError) error).responseErrors;
	    }
    }

	public PelnenixAPIError(int httpCode, ResponseError[] errors) {
		super("response contains api error");
		responseErrors = errors;
		setStatusCode(httpCode);
        setReason(APIErrorReason.APIErrorResponse);
	}

    public PelnenixAPIError(APIErrorReason reason) {
    	super(reason);
    }

    public PelnenixAPIError(Throwable throwable) {
        // The detail message is null, so the fallback error in getResponseErrors may carry a null
        // message.
        this(null, throwable);
    }

    public PelnenixAPIError(String detailMessage) {
        super(detailMessage);
    }

    public PelnenixAPIError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    /**
     * Will always return something,
     * either parse errors from the raw response,
     * or create a single error from the status code and the message.
     * <br/>
     * The parsing is lazy, it happens only when the errors are requested.
     */
    public ResponseError[] getResponseErrors(){
	    // An empty array is treated like null, so parsing and then the fallback still apply.
	    if (responseErrors == null || responseErrors.length == 0){
            // First try to parse the json, and get the errors from there
            String rawResponse = getRawResponse();
            if (!Utils.isEmpty(rawResponse)) {
                try {
                    // The body is read as a PelnenixApiResponse envelope, and only its errors are
                    // kept.
                    PelnenixApiResponse<Void> errorResponse = new Gson().fromJson(rawResponse, new TypeToken<PelnenixApiResponse<Void>>() {
                    }.getType());
                    responseErrors = errorResponse.getErrors();
                } catch (JsonSyntaxException e) {
                    // This is ok, there were no json, so did not have errors.
                    responseErrors = null ;
                }
            }
            // Fallback option is to create this single error from the status code and the message
            if (responseErrors == null || responseErrors.length == 0){
                // Status 404 with message "Not Found" gives one error: code "404", message "Not
                // Found", entity "", reason "default error".
                responseErrors = new ResponseError[]{new ResponseError(String.valueOf(getStatusCode()), getMessage(),"","default error")} ;
            }
        }
	    
	    // The result is cached in the field, so toString shows errors only after the first call.
	    return responseErrors ;
    }

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PelnenixAPIError{");
		sb.append(super.toString());
		sb.append(", responseErrors=").append(Arrays.toString(responseErrors));
		sb.append('}');
		return sb.toString();
	}
}
