package com.zenbefen.android.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background threads for short jobs.
 */
public class ThreadPoolUtil {
    private static final ExecutorService cached = Executors.newCachedThreadPool();

    public static void executeCachedThread(Runnable runnable) {
        cached.execute(runnable);
    }
}
