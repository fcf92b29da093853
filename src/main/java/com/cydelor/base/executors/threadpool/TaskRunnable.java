/*
 * Adapts a Cancelable to Runnable; run calls the task's execute on the current thread.
 */
package com.cydelor.base.executors.threadpool;

/**
 * Task转换对象
 */
public final class TaskRunnable implements Runnable {
    public final Cancelable task;

    public TaskRunnable(Cancelable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.execute();

    }
}
