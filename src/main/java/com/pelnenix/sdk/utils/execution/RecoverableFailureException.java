/*
 * Signals a failed attempt that the back-off executor should retry.
 */
package com.pelnenix.sdk.utils.execution;

public class RecoverableFailureException extends Exception {

    public RecoverableFailureException(Throwable throwable) {
        super(throwable);
    }
}
