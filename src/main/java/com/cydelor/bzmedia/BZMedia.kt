package com.cydelor.bzmedia

import android.content.Context

/**
 * Start-up of the media SDK the slide player rests on: it keeps the app context and whether the
 * SDK logs for debugging. The stand-in slide engine needs no native libraries, so nothing else is
 * loaded.
 */
object BZMedia {
    @Volatile
    var appContext: Context? = null
        private set

    @Volatile
    var isDebug: Boolean = false
        private set

    @JvmStatic
    fun init(context: Context, debug: Boolean) {
        appContext = context.applicationContext
        isDebug = debug
    }
}
