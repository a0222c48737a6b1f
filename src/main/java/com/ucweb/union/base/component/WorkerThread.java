/*
 * Runs background work in posting order on one shared daemon thread named union-worker, so posted
 * tasks never overlap and the thread does not keep the process alive.
 */
package com.ucweb.union.base.component;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background thread that runs the posted work in order.
 */
public final class WorkerThread {

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "union-worker");
            thread.setDaemon(true);
            return thread;
        }
    });

    private WorkerThread() {
    }

    public static void post(Runnable task) {
        WORKER.execute(task);
    }
}
