/*
 * Forwards accepts and execute unchanged to the wrapped processor, so its behaviour is entirely
 * that of the delegate passed in.
 */
package com.cydelor.base.executors.threadpool;

/**
 * 把调用委托给具体的TaskProcessor
 */
class ProcessorDelegate implements TaskProcessor {
    TaskProcessor mDelegate;

    public ProcessorDelegate(TaskProcessor delegate) {
        mDelegate = delegate;
    }

    @Override
    public boolean accepts(PoolTask task) {
        return mDelegate.accepts(task);
    }

    @Override
    public boolean execute(PoolTask task) {
        return mDelegate.execute(task);
    }
}
