package com.cydelor.base.executors.threadpool.task;

/** A BaseTask named by its tag. */
public abstract class BackgroundTask<T> extends BaseTask<T> {
    public BackgroundTask(String tag) {
        super(tag);
    }

    public BackgroundTask(String tag, int type) {
        super(tag, type);
    }
}
