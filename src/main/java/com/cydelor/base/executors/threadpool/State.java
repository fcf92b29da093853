package com.cydelor.base.executors.threadpool;

/** Where a task is: waiting, running, paused, finished, failed or cancelled. */
enum State {
    INIT,
    RUNNING,
    PAUSE,
    COMPLETE,
    EXCEPTION,
    CANCEL
}
