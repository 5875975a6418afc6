/*
 * One process-wide scheduled executor with a single thread, so tasks run one at a time and never
 * overlap.
 */
package com.galvafen.sdk.common.manager.thread;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's background scheduler, on one daemon thread.
 */
public class ThreadPoolManager {

    private static ThreadPoolManager instance;

    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "galvafen-scheduler");
        // Daemon, so this thread never keeps the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Synchronized, so two first callers cannot create two executors.
     */
    public static synchronized ThreadPoolManager getInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable task, long initialDelay, long delay, TimeUnit unit) {
        // Fixed delay: each run starts delay after the previous run ends.
        return scheduler.scheduleWithFixedDelay(task, initialDelay, delay, unit);
    }
}
