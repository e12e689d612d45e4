/*
 * Result interface through which TOSApi reports either a value or a PelnenixAPIError.
 */
package com.pelnenix.sdk.tos;

import com.pelnenix.sdk.network.cheggapiclient.PelnenixAPIError;

public interface TOSCallback<T> {

    void onSuccess(T data);

    void onError(PelnenixAPIError error);
}
