package com.cydelor.base.executors.threadpool;

/** Work that can be run once (TaskRunnable). */
public interface Cancelable {
    void execute();
}
