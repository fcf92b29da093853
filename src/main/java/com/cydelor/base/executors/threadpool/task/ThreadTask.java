package com.cydelor.base.executors.threadpool.task;

/** A BaseTask named by its tag. */
public abstract class ThreadTask<T> extends BaseTask<T> {
    public ThreadTask(String tag) {
        super(tag);
    }

    public ThreadTask(String tag, int type) {
        super(tag, type);
    }
}
