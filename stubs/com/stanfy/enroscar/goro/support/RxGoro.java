// Stand-in for Goro's com.stanfy.enroscar.goro.support.RxGoro (not served): schedules a task on a Goro queue
// when subscribed and emits its result (or its exception) to the subscriber.
package com.stanfy.enroscar.goro.support;

import com.stanfy.enroscar.goro.Goro;

import java.util.concurrent.Callable;

import rx.Observable;

public class RxGoro {
    private final Goro goro;

    public RxGoro(Goro goro) {
        this.goro = goro;
    }

    public <T> Observable<T> schedule(final String queueName, final Callable<T> task) {
        return Observable.create(subscriber -> goro.schedule(queueName, () -> {
            try {
                T result = task.call();
                subscriber.onNext(result);
                subscriber.onCompleted();
            } catch (Exception e) {
                subscriber.onError(e);
            }
            return null;
        }));
    }
}
