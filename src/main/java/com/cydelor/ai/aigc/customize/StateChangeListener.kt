/*
 * Called on every task status change; it drops a task from the registry's map once the status
 * reaches 7 or more.
 */
package com.cydelor.ai.aigc.customize

import android.util.Log

internal class StateChangeListener : (Int, AIGCCustomizeTask) -> Unit {

    /**
     * This must be assigned before the first invoke, or lateinit access throws.
     */
    internal lateinit var registry: TaskRegistry

    override fun invoke(status: Int, task: AIGCCustomizeTask) {
        removeFinishedTask(status, task)
    }

    private fun removeFinishedTask(status: Int, task: AIGCCustomizeTask) {
        // Tasks in state 7 or above are dropped from the map
        if (status >= 7) {
            // If no entry has this key, remove does nothing.
            val taskId = "${task.templateId}_${task.userId}"
            registry.taskMap.remove(taskId)
            Log.d("AIGCClient", "Remove task $taskId")
        }
    }
}
