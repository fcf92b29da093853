package com.cydelor.base.executors.threadpool;

/** A pool that runs the tasks of its type. */
interface TaskProcessor {
    boolean accepts(Task2 task);

    boolean execute(Task2 task);
}
