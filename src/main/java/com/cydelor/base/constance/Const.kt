package com.cydelor.base.constance

import android.app.Activity

object Const {
    /** Fallback status bar height (px) when the system's is unknown. */
    const val STATUS_HEIGHT_DEFAULT = 0

    /** Milliseconds in a second. */
    const val MS = 1000

    /** The activity a full-screen ad currently covers; null while none does. */
    @JvmStatic
    var currentActivity: Activity? = null
}
