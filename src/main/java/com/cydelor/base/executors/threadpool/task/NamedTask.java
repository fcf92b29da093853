/*
 * Lets subclasses supply only run(). doInBackground calls it and returns null, and the task
 * registers itself as its own callback, whose three methods do nothing unless overridden.
 */
package com.cydelor.base.executors.threadpool.task;

import com.cydelor.base.executors.threadpool.PoolTask;
import com.cydelor.base.executors.threadpool.TaskCallback;

/** A named task without a result: run() does the work, the callbacks hear its end. */
public abstract class NamedTask extends PoolTask<Void> implements TaskCallback<Void> {

    /**
     * Without a type, the task goes to the cached pool.
     */
    public NamedTask(String tag) {
        this(tag, TYPE_CACHED);
    }

    public NamedTask(String tag, int type) {
        setTag(tag);
        setType(type);
        setCallBack(this);
    }

    public abstract void run() throws Exception;

    @Override
    public Void doInBackground() throws Exception {
        run();
        return null;
    }

    @Override
    public void onSuccess(Void result) {
    }

    @Override
    public void onFailed(Error error) {
    }

    @Override
    public void onCanceled() {
    }
}
