package com.cydelor.base.executors.threadpool.task;

/** A BaseTask named by its tag. */
public abstract class Task<T> extends BaseTask<T> {
    public Task(String tag) {
        super(tag);
    }

    public Task(String tag, int type) {
        super(tag, type);
    }
}
