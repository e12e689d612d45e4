package com.pelnenix.sdk.network.cheggapiclient;

import com.pelnenix.sdk.network.apiclient.APIRequest;
import com.pelnenix.sdk.network.apiclient.Method;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;

/**
 * A Pelnenix API request whose parsed response is checked for errors:
 * if the parsed response contains errors, a {@link PelnenixAPIError} is thrown.
 *
 * @param <RESPONSE>
 */
public class PelnenixAPIRequest<RESPONSE> extends APIRequest<PelnenixApiResponse<RESPONSE>> {

    public PelnenixAPIRequest(Method method, String urlOrPath, TypeToken<PelnenixApiResponse<RESPONSE>> responseType, boolean authenticated) {
        super(method, urlOrPath, responseType, authenticated);
    }

    @Override
    public PelnenixApiResponse<RESPONSE> parseResponse(int httpStatusCode, byte[] rawBytesResponse, String rawResponse, String charset) throws Exception {
        PelnenixApiResponse<RESPONSE> response = super.parseResponse(httpStatusCode, rawBytesResponse, rawResponse, charset);
        if (response == null)
            return null;

        // Responses with a void result type are returned as they are;
        // otherwise errors in the response mean the API returned an error,
        // and a response without any result is treated as unparsed
        ParameterizedType type = responseType == null ? null : (ParameterizedType) responseType.getType();
        if (type == null || Void.class.equals(type.getActualTypeArguments()[0])) {
            return response;
        }

        if (response.getErrors() != null && response.getErrors().length > 0) {
            // Errors in the body become a PelnenixAPIError. VolleyRequest then wraps it in a
            // ParseError.
            throw new PelnenixAPIError(response.getHttpCode(), response.getErrors());
        }

        // A null result with a missing or empty multiResults counts as unparsed, and the caller
        // reports a ParseError.
        if (response.getResult() == null && (response.getAllResult() == null || response.getAllResult().size() <= 0)) {
            return null;
        }

        return response;
    }

}
