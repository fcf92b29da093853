package com.cydelor.common.utils

/** True for a click or event that repeats too soon (see ClickUtils). */
object RepeatClickGuard {

    @JvmStatic
    fun isFastClick(): Boolean = ClickUtils.isFastClick()

    @JvmStatic
    fun isRepeatClick(): Boolean = ClickUtils.isFastClick()

    @JvmStatic
    fun isRepeatEvent(): Boolean = ClickUtils.isFastClick()
}
