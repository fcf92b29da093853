/*
 * Idle-time hook that requests ad scenes "40" and "5", skipping any scene already loading.
 * Returning false removes it from the queue after one idle pass.
 */
package com.cydelor.home.detail

import android.os.MessageQueue
import com.cydelor.base.ads.utils.AdManager

internal object IdleAdPreloader : MessageQueue.IdleHandler {
    override fun queueIdle(): Boolean {
        if (!AdManager.isSceneLoading("40")) {
            AdManager.showScene("40", null)
        }
        if (!AdManager.isSceneLoading("5")) {
            AdManager.showScene("5", null)
        }
        return false
    }
}
