package com.pelnenix.sdk.utils.execution;

import java.util.Random;

import javax.inject.Inject;

public class ExponentialBackOffExecutor {

    private static final int ATTEMPT_COUNT = 5;

    @Inject
    public ExponentialBackOffExecutor(){}

    /**
     * Runs the operation up to 5 times. A RecoverableFailureException causes a retry after a
     * delay. After the fifth failure, or an interrupt while waiting, the error is wrapped and
     * thrown. The delay after attempt 1 is 1 to 2 s; after attempt 4 it is 8 to 9 s.
     */
    public void execute(FailableOperation failableOperation) throws UnsuccessfulAttemptsException {
        int attemptOrdinal = 1;
        while (attemptOrdinal <= ATTEMPT_COUNT) {
            try {
                // Set before every run so the operation can read which attempt, 1 to 5, it is on.
                failableOperation.setAttemptOrdinal(attemptOrdinal);
                failableOperation.run();
                break;
            } catch (RecoverableFailureException e) {
                if (attemptOrdinal >= ATTEMPT_COUNT) {
                    throw new UnsuccessfulAttemptsException(e);
                }

                // exponential delay in seconds plus up to one second of random jitter
                long backToffTime = ((1 << (attemptOrdinal - 1)) * 1000) + new Random().nextInt(1001);
                try {
                    Thread.sleep(backToffTime);
                } catch (InterruptedException e1) {
                    // Restores the interrupt flag and gives up, since the wait was cancelled.
                    Thread.currentThread().interrupt();
                    throw new UnsuccessfulAttemptsException(e);
                }

                attemptOrdinal++;
                continue;
            }
        }
    }



}
