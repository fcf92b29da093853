package com.cydelor.common.utils.device

import java.util.TimeZone

/** Device facts reported with tracking events. */
object DeviceInfo {

    /** Id of the device's time zone, e.g. "Europe/Berlin". */
    @JvmStatic
    val timezone: String
        get() = TimeZone.getDefault().id
}
