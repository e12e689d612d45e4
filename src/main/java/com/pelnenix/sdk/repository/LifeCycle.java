/*
 * Contract for an owner, such as a screen, that hands out and reattaches tracked futures and tells
 * observers when it pauses or resumes; FutureRepository observes it to unbind callbacks on pause.
 */
package com.pelnenix.sdk.repository;

public interface LifeCycle {

    <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future);

    <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future);

    boolean isFutureInProgress(AsyncFuture<?, ?> future);

    void cancelFuture(AsyncFuture<?, ?> future);

    interface LifeCycleObserver {
        void onLifeCycleResumed(LifeCycle lifeCycle);

        void onLifeCyclePaused(LifeCycle lifeCycle);
    }

    void addObserver(LifeCycleObserver observer);

    void removeObserver(LifeCycleObserver observer);

}
