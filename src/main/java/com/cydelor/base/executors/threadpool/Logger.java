/*
 * Writes debug lines under one tag, each prefixed with the simple class name of the given object.
 */
package com.cydelor.base.executors.threadpool;

import android.util.Log;

/** Debug log of the task pools. */
final class Logger {
    private static final String TAG = "TaskDispatcher";

    private Logger() {
    }

    static void log(Object from, String msg) {
        Log.d(TAG, from.getClass().getSimpleName() + ": " + msg);
    }
}
