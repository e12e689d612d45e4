/*
 * Base for work the back-off executor retries; it holds the attempt number set before each run for
 * subclasses.
 */
package com.pelnenix.sdk.utils.execution;

public abstract class FailableOperation {


    protected int mAttemptOrdinal;


    int getAttemptOrdinal(){
        return mAttemptOrdinal;
    }

    void setAttemptOrdinal(int attemptOrdinal) {
        this.mAttemptOrdinal = attemptOrdinal;
    }

    public abstract void run() throws RecoverableFailureException;


}
