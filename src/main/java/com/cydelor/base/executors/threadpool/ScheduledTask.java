/*
 * Runs a TaskWrapper when the schedule handler's message fires. Its state follows the wrapper's,
 * so a cancelled wrapper stops it before any work. A one-shot task runs through the wrapper once
 * and is then marked COMPLETE. A periodic task calls doInBackground directly and posts itself
 * again.
 */
package com.cydelor.base.executors.threadpool;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * A scheduled task waiting on the schedule thread; when due it runs its task on the pool, and a
 * periodic task is posted again one period later until cancelled.
 */
class ScheduledTask implements Runnable {
    private final Handler mHandler;
    private final TaskWrapper mTask;
    private long mExecuteTime;
    volatile State mState = State.INIT;

    ScheduledTask(Handler handler, TaskWrapper task) {
        mHandler = handler;
        mTask = task;
    }

    String getTag() {
        return mTask.getTag();
    }

    long getDelay() {
        return mTask.getDelay();
    }

    /**
     * This is identity-based, so every message posted for this object carries the same what value.
     */
    int getWhat() {
        return System.identityHashCode(this);
    }

    long getExecuteTime() {
        return mExecuteTime;
    }

    void setExecuteTime(long executeTime) {
        mExecuteTime = executeTime;
    }

    @Override
    public void run() {
        mState = mTask.mState == State.CANCEL ? State.CANCEL : State.RUNNING;
        if (mState == State.CANCEL) {
            return;
        }
        long period = mTask.getPeriod();
        if (period > 0) {
            // A failed periodic run is only logged; the callback isn't told, and the next run is
            // still scheduled.
            try {
                mTask.doInBackground();
            } catch (Exception e) {
                Logger.log(this, "periodic task failed: " + e);
            }
            if (mTask.mState != State.CANCEL) {
                // The delay is counted from the end of the run, on the uptime clock that
                // sendMessageAtTime expects. With a 200 ms run and a period of 1000, the next run
                // starts 1200 ms after this one started.
                mExecuteTime = SystemClock.uptimeMillis() + period;
                mHandler.sendMessageAtTime(Message.obtain(mHandler, getWhat(), this), mExecuteTime);
            }
            return;
        }
        mTask.run();
        mState = State.COMPLETE;
    }
}
