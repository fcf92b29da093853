/*
 * Logs the task's key once its status reaches 7 or higher and ignores lower statuses.
 */
package com.cydelor.ai.aigc.style

import android.util.Log

internal object AIGCClientStateListener : (Int, AIGCTask) -> Unit {
    override fun invoke(status: Int, task: AIGCTask) {
        if (status >= 7) {
            Log.d("AIGCClient", "Remove task ${task.templateId}_${task.userId}")
        }
    }
}
