package com.pelnenix.sdk.utils.execution;

/**
 * Thrown once all five attempts fail, or when the wait between them is interrupted. Its cause is
 * the last recoverable failure.
 */
public class UnsuccessfulAttemptsException extends Exception {

    public UnsuccessfulAttemptsException(Throwable throwable) {
        super(throwable);
    }
}
