package com.cydelor.common.utils

import android.content.Context

/** Application context for code without one (AppContextProvider's). */
object ApplicationUtil {

    @JvmStatic
    fun getContext(): Context = AppContextProvider.getContext()
}
