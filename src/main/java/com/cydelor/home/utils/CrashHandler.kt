package com.cydelor.home.utils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.common.utils.LogUtil

/**
 * The app's default handler for uncaught exceptions: records the crash, then hands it to the handler that was
 * in place before, so the process ends as it would have.
 */
class CrashHandler : Thread.UncaughtExceptionHandler {
    private val previous: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        LogUtil.logE("CrashHandler", "uncaught in ${thread.name}: $throwable")
        try {
            FirebaseCrashlytics.getInstance().recordException(throwable)
        } catch (_: Exception) {
        }
        previous?.uncaughtException(thread, throwable)
    }
}
