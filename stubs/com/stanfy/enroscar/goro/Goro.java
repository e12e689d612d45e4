// Stand-in for Goro's com.stanfy.enroscar.goro.Goro (not served): runs tasks on named queues, each queue's
// tasks one after another in the order they were scheduled.
package com.stanfy.enroscar.goro;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class Goro {
    private final Map<String, ExecutorService> queues = new HashMap<>();

    public static Goro create() {
        return new Goro();
    }

    public synchronized <T> Future<T> schedule(String queueName, Callable<T> task) {
        ExecutorService queue = queues.get(queueName);
        if (queue == null) {
            queue = Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "goro-" + queueName);
                thread.setDaemon(true);
                return thread;
            });
            queues.put(queueName, queue);
        }
        return queue.submit(task);
    }
}
