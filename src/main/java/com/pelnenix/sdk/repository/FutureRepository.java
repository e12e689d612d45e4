/*
 * Holds one record per tracking id for actions that may outlive the screen that started them.
 * getNewSafeFuture stores an empty record, binds the caller's future to it and returns a
 * replacement future for the action to complete. The replacement writes the outcome into the
 * record and delivers it to whichever future is bound at that moment. When a LifeCycle pauses,
 * futures bound to it are unbound, so an outcome arriving then waits in the record until
 * reattachFuture binds a new future and replays it. A sign-out event on the EventBus clears every
 * record.
 */
package com.pelnenix.sdk.repository;

import com.pelnenix.sdk.auth.UserAuthenticationEvent;
import com.pelnenix.sdk.inject.LibrarySingleton;
import com.pelnenix.sdk.log.Logger;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.inject.Inject;

@LibrarySingleton
public class FutureRepository implements LifeCycle.LifeCycleObserver {

    /**
     * future is null while no callback is bound; result or error only means something once
     * isFinished is set.
     */
    private static class ActionRecord<RESULT, ERROR> {
        public AsyncFuture<RESULT, ERROR> future;
        public boolean isFinished;
        public boolean isSuccess;
        public RESULT result;
        public ERROR error;
    }

    /**
     * Keyed by tracking id; an entry leaves when its outcome is delivered, when it is cancelled,
     * or on sign-out.
     */
    private final ConcurrentMap<String, ActionRecord> actionRepository = new ConcurrentHashMap<>();

    @Inject
    public FutureRepository(EventBus eventBus) {
        eventBus.register(this);
    }

    @SuppressWarnings("unused")
    public void onEvent(UserAuthenticationEvent ev) {
        if (ev.hasUserSignedOut()) {
            clearAllFutures();
        }
    }

    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        Logger.d();
        ActionRecord<RESULT, ERROR> record = new ActionRecord<>();
        // A record already stored under the same tracking id is replaced by this empty one.
        actionRepository.put(future.getTrackingId(), record);
        observeFuture(future, record);
        future.onInProgress();
        // The replacement carries a null LifeCycle, so it must not itself be passed to
        // getNewSafeFuture, where observeFuture would call addObserver on it.
        return createReplacement(future.getTrackingId(), future.getName());
    }

    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        Logger.d();
        ActionRecord<RESULT, ERROR> record = actionRepository.get(future.getTrackingId());
        if (record != null) {
            record.future = future;
            // A finished record is delivered and removed at once; an unfinished one registers this
            // repository with the new future's LifeCycle and reports in progress.
            if (record.isFinished) {
                onFutureFinished(record.future.getTrackingId(), record);
            } else {
                onFutureInProgress(record);
            }
        }
    }

    private <RESULT, ERROR> void onFutureInProgress(ActionRecord<RESULT, ERROR> record) {
        Logger.d();
        if (record.future != null) {
            observeFuture(record.future, record);
            record.future.onInProgress();
        }
    }

    private <RESULT, ERROR> void onFutureFinished(String id, ActionRecord<RESULT, ERROR> record) {
        Logger.d();
        // With no bound future the outcome stays stored and the record is kept, so a later
        // reattach can deliver it.
        if (record.future != null) {
            if (record.isSuccess) {
                record.future.onSuccess(record.result);
            } else {
                record.future.onError(record.error);
            }
            actionRepository.remove(id);
        }
    }

    private <RESULT, ERROR> AsyncFuture<RESULT, ERROR> createReplacement(final String id, final String name) {
        return new AsyncFuture<RESULT, ERROR>(name, null) {
            @Override
            public void onSuccess(RESULT result) {
                // A missing record means the action was cancelled, cleared or already delivered,
                // and the outcome is dropped.
                ActionRecord<RESULT, ERROR> record = actionRepository.get(id);
                if (record != null) {
                    record.isFinished = true;
                    record.isSuccess = true;
                    record.result = result;
                    onFutureFinished(id, record);
                }
            }

            @Override
            public void onError(ERROR error) {
                ActionRecord<RESULT, ERROR> record = actionRepository.get(id);
                if (record != null) {
                    record.isFinished = true;
                    record.isSuccess = false;
                    record.error = error;
                    onFutureFinished(id, record);
                }
            }
        };
    }

    private <RESULT, ERROR> void observeFuture(AsyncFuture<RESULT, ERROR> future, ActionRecord<RESULT, ERROR> record) {
        record.future = future;
        future.getLifeCycle().addObserver(this);
    }

    @Override
    public void onLifeCycleResumed(LifeCycle lifeCycle) {
    }

    @Override
    public void onLifeCyclePaused(LifeCycle lifeCycle) {
        // Only callbacks are unbound; records and any outcomes already stored stay in the map.
        for (ActionRecord record : actionRepository.values()) {
            if (record.future != null && record.future.getLifeCycle()== lifeCycle) {
                record.future = null;
            }
        }
    }

    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        ActionRecord actionRecord = actionRepository.get(future.getTrackingId());
        // Returns false both for unknown ids and for finished records still waiting for delivery.
        return (actionRecord != null) && !actionRecord.isFinished;
    }

    public void cancelFuture(AsyncFuture<?, ?> future) {
        // After removal the replacement's callbacks find no record, so a late outcome is dropped.
        actionRepository.remove(future.getTrackingId());
    }

    private void clearAllFutures() {
        actionRepository.clear();
    }

}
