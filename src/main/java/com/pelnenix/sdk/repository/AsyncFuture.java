/*
 * Callback base for a named asynchronous action: subclasses receive its success or error, and the
 * tracking id links this callback to its stored record in FutureRepository.
 */
package com.pelnenix.sdk.repository;

import java.util.UUID;

public abstract class AsyncFuture<RESULT, ERROR> {

    private final String name;
    private final LifeCycle lifeCycle;

    private String id;

    public AsyncFuture(String name, LifeCycle lifeCycle) {
        this.name = name;
        this.lifeCycle = lifeCycle;
    }

    public abstract void onSuccess(RESULT result);

    public abstract void onError(ERROR error);

    public void onInProgress() {
    }

    /**
     * The id is a random UUID made on first call and then reused; setTrackingId replaces it, so a
     * new object can take over a saved id.
     */
    public String getTrackingId() {
        if (id == null) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    @SuppressWarnings("unused")
    public String getName() {
        return name;
    }

    public LifeCycle getLifeCycle() {
        return lifeCycle;
    }

    public void setTrackingId(String trackingId) {
        id = trackingId;
    }
}
