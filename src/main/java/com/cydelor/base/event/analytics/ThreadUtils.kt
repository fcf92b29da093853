/*
 * True when the current thread is the main Looper's thread.
 */
package com.cydelor.base.event.analytics

import android.os.Looper

val isMainThread: Boolean
    get() = Looper.getMainLooper().thread === Thread.currentThread()
