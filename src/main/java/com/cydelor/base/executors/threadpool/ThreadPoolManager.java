package com.cydelor.base.executors.threadpool;

/** Runs a task on the pools (TaskDispatcher). */
public final class ThreadPoolManager {
    private ThreadPoolManager() {
    }

    public static <T> void execute(PoolTask<T> task) {
        TaskDispatcher.execute(task);
    }
}
