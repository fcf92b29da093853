/*
 * Forwards screen width and height from ScreenUtils as static methods for Java callers.
 */
package com.cydelor.mediabridgelib.util

import com.cydelor.common.utils.ScreenUtils

object ScreenSizeUtil {

    @JvmStatic
    fun getScreenWidth(): Int = ScreenUtils.getScreenWidth()

    @JvmStatic
    fun getScreenHeight(): Int = ScreenUtils.getScreenHeight()
}
