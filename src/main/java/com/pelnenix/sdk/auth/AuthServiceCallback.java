/*
 * Completion contract for AuthService operations: parameterless success, or SdkError.
 */
package com.pelnenix.sdk.auth;

public interface AuthServiceCallback {
    void onSuccess();

    void onError(ErrorManager.SdkError error);
}
