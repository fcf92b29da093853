package com.calnonex.component.base.utils

/**
 * Storage checks of the edit components.
 */
object StorageUtils {
    /** Bytes free for the app's files. */
    @JvmStatic
    fun getAvailableSpace(): Long = FileUtils.getAvailableSpace()
}
