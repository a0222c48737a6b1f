package com.ucweb.union.base.component;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread, through its looper.
 */
public final class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static void postDelayed(Runnable task, long delayMillis) {
        MAIN.postDelayed(task, delayMillis);
    }

    /**
     * Drops the task if it is still waiting.
     */
    public static void cancel(Runnable task) {
        // Removes every waiting post of this same instance; a task already running is not stopped.
        MAIN.removeCallbacks(task);
    }
}
