package com.cydelor.base.view.aiface

import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.LogUtil

/**
 * Where an AI face output reaches the user's files. Saving or exporting a video made from the
 * pending AI face result consumes that result, so home no longer offers it (AiFaceState.onShare).
 */
object AiFaceHelper {
    private const val TAG = "AiFaceHelper"

    /** The last AI face output written for the user, or null before the first one. */
    var lastSavedPath: String? = null
        private set

    /** A task's result was downloaded to path. */
    fun onResultSaved(path: String) {
        recordSavedPath(path)
    }

    fun recordSavedPath(path: String) {
        LogUtil.d(TAG, "saved $path")
        lastSavedPath = path
    }

    /** A video of template was saved to path; the pending result of the same template is used up. */
    fun onVideoSaved(path: String, template: TemplateItem?) {
        recordSavedPath(path)
        if (template != null && AiFaceState.isSameTemplate(template)) {
            AiFaceState.onShare(AiFaceState.savedPath)
        }
    }

    /** The editor exported a video of templateId (group templateGroup) to path. */
    fun onVideoExported(path: String, templateGroup: String, templateId: String) {
        recordSavedPath(path)
        LogUtil.d(TAG, "exported $templateGroup/$templateId")
        if (templateId.isNotEmpty() && templateId == AiFaceState.templateId) {
            AiFaceState.onShare(AiFaceState.savedPath)
        }
    }
}
