/*
 * Base fragment that forwards load, resume, pause and save to an injected AsyncFutureHelper and
 * implements the LifeCycle future methods by delegating to it. EventBus registration is opt-in
 * through isEventBusEnabled and lasts from onCreate to onDestroy. Fields must be injected before
 * onCreate, which uses asyncFutureHelper immediately. On destroy the fragment is passed to
 * PelnenixApplication.watch before the superclass runs.
 */
package com.pelnenix.sdk.foundations;

import android.app.Fragment;
import android.os.Bundle;

import com.pelnenix.sdk.app.PelnenixApplication;
import com.pelnenix.sdk.repository.AsyncFuture;
import com.pelnenix.sdk.repository.AsyncFutureHelper;
import com.pelnenix.sdk.repository.LifeCycle;

import de.greenrobot.event.EventBus;

import javax.inject.Inject;

public abstract class PelnenixFragment extends Fragment implements LifeCycle {
    @Inject
    protected AsyncFutureHelper asyncFutureHelper;

    @Inject
    EventBus eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // savedInstanceState is null on first creation, and the helper receives it either way.
        asyncFutureHelper.onLoad(savedInstanceState);
        if (isEventBusEnabled()) {
            registerEventBus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Helper resume runs after super.onResume, and helper pause runs before super.onPause, so
        // the helper is active only while the fragment is resumed.
        asyncFutureHelper.onResume(this);
    }

    @Override
    public void onPause() {
        asyncFutureHelper.onPause(this);
        super.onPause();
    }

    protected boolean isEventBusEnabled() {
        return false;
    }

    protected void registerEventBus() {
        eventBus.register(this);
    }

    protected void unregisterEventBus() {
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        asyncFutureHelper.onSave(outState);
    }

    @Override
    public void onDestroy() {
        // isEventBusEnabled is checked again here, so an override must return the same value for
        // the fragment's whole lifetime. Otherwise registration and unregistration get out of
        // step.
        if (isEventBusEnabled()) {
            unregisterEventBus();
        }
        PelnenixApplication.watch(this);
        super.onDestroy();
    }

    @Override
    public void addObserver(LifeCycleObserver lifeCycleObserver) {
        // Observers and futures are kept in the helper, whose state is saved in
        // onSaveInstanceState and reloaded in onCreate.
        asyncFutureHelper.addObserver(lifeCycleObserver);
    }

    @Override
    public void removeObserver(LifeCycleObserver lifeCycleObserver) {
        asyncFutureHelper.removeObserver(lifeCycleObserver);
    }

    @Override
    public <RESULT, ERROR> void reattachFuture(AsyncFuture<RESULT, ERROR> asyncFuture) {
        asyncFutureHelper.reattachFuture(asyncFuture);
    }

    @Override
    public <RESULT, ERROR> AsyncFuture<RESULT, ERROR> getNewSafeFuture(AsyncFuture<RESULT, ERROR> asyncFuture) {
        return asyncFutureHelper.getNewSafeFuture(asyncFuture);
    }

    @Override
    public boolean isFutureInProgress(AsyncFuture<?, ?> future) {
        return asyncFutureHelper.isFutureInProgress(future);
    }


    @Override
    public void cancelFuture(AsyncFuture<?, ?> future) {
        asyncFutureHelper.cancelFuture(future);
    }
}
