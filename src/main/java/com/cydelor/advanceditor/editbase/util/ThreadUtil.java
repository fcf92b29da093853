/*
 * Tells whether the calling thread is the one running the main looper.
 */
package com.cydelor.advanceditor.editbase.util;

import android.os.Looper;

/**
 * Thread checks.
 */
public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
