/*
 * Runs tasks on one shared cached thread pool, which reuses idle threads and otherwise starts new
 * ones without a limit.
 */
package com.example.nzkjcdz.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtils {
    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
