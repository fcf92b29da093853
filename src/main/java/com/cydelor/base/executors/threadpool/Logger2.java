package com.cydelor.base.executors.threadpool;

import android.util.Log;

/** Debug log of the task pools. */
final class Logger2 {
    private static final String TAG = "TaskDispatcher";

    private Logger2() {
    }

    static void log(Object from, String msg) {
        Log.d(TAG, from.getClass().getSimpleName() + ": " + msg);
    }
}
