/*
 * Runs an abstract polling task on a timer. start subscribes to a tick stream that calls doPolling
 * once right away and then every getPollingInterval seconds on a new thread, and it drops ticks
 * while the engine is paused. stop ends the stream through stopSubject and unsubscribes. It also
 * clears the subscription field, so start works again afterwards.
 */
package com.pelnenix.tutors.sync;

import com.pelnenix.sdk.log.Logger;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public abstract class PollingEngine {
    protected Subscription subscription;
    /**
     * Volatile because the filter reads it on the timer thread while pause and resume write it
     * from callers.
     */
    private volatile boolean isPollingPaused = false;
    protected PublishSubject stopSubject = PublishSubject.create();

    protected Subscription createSubscription() {

        // startWith emits the -1 on the calling thread during subscribe, so the first doPolling
        // runs before start assigns subscription.
        return Observable.interval(getPollingInterval(), TimeUnit.SECONDS, Schedulers.newThread())
                         .startWith(-1l)
                         .takeUntil(stopSubject)
                         .filter(getPollingFilter())
                         .subscribe(new Action1<Long>() {
                             @Override
                             public void call(Long aLong) {
                                 Logger.d("%s - polling cycle:%d", getPollingEngineName(), aLong);
                                 doPolling();
                             }
                         });
    }

    public abstract void doPolling();

    public abstract String getPollingEngineName();

    public void start() {
        if (subscription == null) {
            Logger.d("%s - polling started", getPollingEngineName());
            // Runs first, so the immediate first cycle passes the filter even after an earlier
            // stop paused the engine.
            resume();
            subscription = createSubscription();
        }
    }

    public void stop() {
        if (subscription != null) {
            Logger.d("%s - polling stopped", getPollingEngineName());
            stopSubject.onNext(null);
            subscription.unsubscribe();
            pause();
            subscription = null;
        }
    }

    public void resume() {
        Logger.d("%s - polling resumed", getPollingEngineName());
        isPollingPaused = false;
    }

    public void pause() {
        Logger.d("%s - polling paused", getPollingEngineName());
        isPollingPaused = true;
    }

    protected Func1 getPollingFilter() {
        return new Func1<Long, Boolean>() {
            @Override
            public Boolean call(Long aLong) {
                return !isPollingPaused;
            }
        };
    }

    public abstract int getPollingInterval();
}
