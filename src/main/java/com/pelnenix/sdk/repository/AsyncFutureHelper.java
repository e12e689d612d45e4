/*
 * Keeps the screen side of future tracking: it maps each future name to its tracking id, saves
 * that map into a Bundle and restores it, and passes pause and resume calls to registered
 * observers. getNewSafeFuture records the id under the future's name before handing the future to
 * FutureRepository. After a restore, reattachFuture gives a new future with the same name that
 * saved id, so the repository can find the pending record and deliver or resume it.
 */
package com.pelnenix.sdk.repository;

import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class AsyncFutureHelper {

    private static final String FUTURES = "futureName2FutureId";
    private final FutureRepository futureRepository;
    private final Set<LifeCycle.LifeCycleObserver> observers = new HashSet<>();
    /**
     * Not final because onLoad swaps in the restored map; starting a second future under the same
     * name overwrites the earlier id.
     */
    private HashMap<String, String> futureName2FutureId = new HashMap<>();

    @Inject
    public AsyncFutureHelper(FutureRepository futureRepository) {
        this.futureRepository = futureRepository;
    }

    public void onResume(LifeCycle lifeCycle) {
        for (LifeCycle.LifeCycleObserver observer : observers) {
            observer.onLifeCycleResumed(lifeCycle);
        }
    }

    public void onPause(LifeCycle lifeCycle) {
        for (LifeCycle.LifeCycleObserver observer : observers) {
            observer.onLifeCyclePaused(lifeCycle);
        }
    }

    public void onSave(Bundle bundle) {
        bundle.putSerializable(FUTURES, futureName2FutureId);
    }

    @SuppressWarnings("unchecked")
    public void onLoad(Bundle bundle) {
        // A null bundle or a bundle without the entry leaves the current map unchanged.
        if (bundle != null) {
            HashMap<String, String> futureMap = (HashMap<String, String>) bundle.getSerializable(FUTURES);
            if (futureMap != null) {
                futureName2FutureId = futureMap;
            }
        }
    }

    public void addObserver(LifeCycle.LifeCycleObserver observer) {
        observers.add(observer);
    }

    @SuppressWarnings("unused")
    public void removeObserver(LifeCycle.LifeCycleObserver observer) {
        observers.remove(observer);
    }

    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> future) {
        // With no saved id the future keeps its own id, so the repository lookup only succeeds if
        // that id was already recorded.
        String futureId = futureName2FutureId.get(future.getName());
        if (futureId != null) {
            future.setTrackingId(futureId);
        }
        futureRepository.reattachFuture(future);
    }

    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> future) {
        futureName2FutureId.put(future.getName(), future.getTrackingId());
        return futureRepository.getNewSafeFuture(future);
    }

    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        return futureRepository.isFutureInProgress(future);
    }

    public void cancelFuture(AsyncFuture<?, ?> future) {
        futureRepository.cancelFuture(future);
    }
}
