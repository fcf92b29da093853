package com.cydelor.base.executors.threadpool;

/** The end of a task, on the callback thread (the main thread by default). */
public interface TaskCallback<T> {
    void onSuccess(T result);

    void onFailed(Error error);

    void onCanceled();
}
