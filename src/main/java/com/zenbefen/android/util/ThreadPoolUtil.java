package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Background threads: one shared cached pool for short jobs, and a scheduler of its own for each
 * repeating job, which its owner releases when the job is over.
 */
public class ThreadPoolUtil {
    private static final ExecutorService cachedPool = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        cachedPool.execute(runnable);
    }

    /**
     * Runs the job after the delay and then every period (both in milliseconds) on a scheduler of
     * its own, until that scheduler is released.
     */
    public static ScheduledExecutorService executeScheduleAtFixedRate(Runnable runnable, long initialDelay, long period) {
        ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(runnable, initialDelay, period, TimeUnit.MILLISECONDS);
        return scheduler;
    }

    /**
     * Stops the scheduler's job and its thread.
     */
    public static void releaseThreadPool(ScheduledExecutorService scheduler) {
        if (scheduler != null) {
            scheduler.shutdownNow();
        }
    }
}
