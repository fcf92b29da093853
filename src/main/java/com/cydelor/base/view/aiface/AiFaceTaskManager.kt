package com.cydelor.base.view.aiface

import com.cydelor.ai.aigc.style.AIGCClient
import com.cydelor.ai.common.AiTaskCallback

/**
 * The AIGC portrait tasks as the result screen sees them: the client holding them, the style
 * (template) ids submitted, a retry of one, and the release of all. The tasks themselves are kept
 * by FaceAigcManager.
 */
object AiFaceTaskManager {

    /** Null before FaceAigcManager.init and after release. */
    @JvmStatic
    fun getAigcClient(): AIGCClient? = FaceAigcManager.aigcClient

    /** The style ids whose tasks were submitted for the current photo. */
    @JvmStatic
    fun getTemplateIds(): List<Int> = FaceAigcManager.doneTaskIds.toList()

    /** Aborts the task of [templateId] and starts it again with the same params, reporting to [callback]. */
    @JvmStatic
    fun retry(templateId: Int, callback: AiTaskCallback?) {
        FaceAigcManager.resumeTask(templateId, callback)
    }

    /** Aborts and releases every task and drops the client. */
    @JvmStatic
    fun release() {
        FaceAigcManager.stopAllTasks()
    }
}
