package com.cydelor.base.executors.threadpool;

/** A pool that runs the tasks of its type. */
interface TaskProcessor {
    boolean accepts(PoolTask task);

    boolean execute(PoolTask task);
}
