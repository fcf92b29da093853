package com.cydelor.common.utils.device

import android.content.Context

/**
 * Export size for a template's ratio (height / width): 1080 wide on high-level devices, else 720;
 * the height follows the ratio, rounded to an even number as video encoders need.
 */
object VideoRatioHelper {

    @JvmStatic
    fun calcWidth(context: Context, ratio: Float): Int =
        if (DeviceState.getDeviceLevel(context) == DeviceState.LEVEL_HIGH) 1080 else 720

    @JvmStatic
    fun calcHeight(context: Context, ratio: Float): Int {
        val height = Math.round(calcWidth(context, ratio) * ratio)
        return height / 2 * 2
    }
}
