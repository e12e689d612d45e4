package com.pelnenix.sdk.utils.execution;

/**
 * Thrown once all five attempts fail. Its cause is the last recoverable failure.
 */
public class UnsuccessfulAttemptsException extends Exception {

    public UnsuccessfulAttemptsException(Throwable throwable) {
        super(throwable);
    }
}
