/*
 * Runs tasks on one shared cached pool, reached through DEFAULT; the private constructor allows no
 * other instance. The pool creates threads on demand and reuses idle ones, naming them
 * union-task-1, union-task-2 and so on. The threads are daemons, so they do not keep the JVM
 * alive.
 */
package com.ucweb.union.base.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's background thread pool.
 */
public final class TaskExecutor implements Executor {

    public static final TaskExecutor DEFAULT = new TaskExecutor();

    private final ExecutorService pool;

    private TaskExecutor() {
        final AtomicInteger count = new AtomicInteger();
        pool = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "union-task-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    @Override
    public void execute(Runnable task) {
        pool.execute(task);
    }
}
