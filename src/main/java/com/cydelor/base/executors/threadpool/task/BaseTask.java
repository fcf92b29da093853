package com.cydelor.base.executors.threadpool.task;

import com.cydelor.base.executors.threadpool.PoolTask;
import com.cydelor.base.executors.threadpool.TaskCallback;

/**
 * A task that is its own callback: run() does the work in the background, onSuccess / onFailed /
 * onCanceled hear the end on the main thread.
 */
public abstract class BaseTask<T> extends PoolTask<T> implements TaskCallback<T> {

    public BaseTask() {
        this("");
    }

    public BaseTask(String tag) {
        this(tag, TYPE_CACHED);
    }

    public BaseTask(String tag, int type) {
        setTag(tag);
        setType(type);
        setCallBack(this);
    }

    /** The background work; its result goes to onSuccess. */
    public T run() throws Exception {
        return null;
    }

    @Override
    public T doInBackground() throws Exception {
        return run();
    }

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onFailed(Error error) {
    }

    @Override
    public void onCanceled() {
    }
}
