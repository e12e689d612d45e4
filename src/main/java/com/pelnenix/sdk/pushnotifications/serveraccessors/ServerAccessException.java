/*
 * Checked exception that wraps the Throwable behind a failed server call as its cause.
 */
package com.pelnenix.sdk.pushnotifications.serveraccessors;

public class ServerAccessException extends Exception {
    public ServerAccessException(Throwable throwable) {
        super(throwable);
    }
}
