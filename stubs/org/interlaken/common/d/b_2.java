// Stand-in for the common SDK's background executor: a(Runnable) runs tasks in order on one
// background thread and returns a Future, so a caller can wait for queued work.
package org.interlaken.common.d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class b_2 {

    private static final b_2 INSTANCE = new b_2();

    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "interlaken-worker");
        thread.setDaemon(true);
        return thread;
    });

    private b_2() {
    }

    /** The one executor. */
    public static b_2 a() {
        return INSTANCE;
    }

    /** Queues a task; the Future completes when it has run. */
    public Future<?> a(Runnable task) {
        return executor.submit(task);
    }
}
