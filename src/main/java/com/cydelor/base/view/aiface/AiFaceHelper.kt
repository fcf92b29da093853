package com.cydelor.base.view.aiface

import com.calnonex.component.base.utils.FallbackFrameLoader
import com.cydelor.base.bean.MvClt
import com.cydelor.base.bean.TemplateItem
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.BitmapUtils
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.PrefsUtils
import java.io.File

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

    /**
     * A video of template was saved to path: it joins My videos (the prefs list MyStoryActivity
     * reads) with a thumbnail of its first frame, and the pending result of the same template is
     * used up.
     */
    fun onVideoSaved(path: String, template: TemplateItem?) {
        recordSavedPath(path)
        val context = AppContextProvider.getContext()
        val thumbPath = File(context.filesDir, "face_ai_${System.currentTimeMillis()}.jpg").path
        BitmapUtils.saveBitmap(FallbackFrameLoader.loadFrame(context, path), thumbPath)
        val saved = MvClt().apply {
            this.path = path
            thumb = thumbPath
            category = template?.category ?: 0
            templateId = template?.resIdStr
            templateGroup = template?.groupName
            dateTime = System.currentTimeMillis()
        }
        PrefsUtils.readList(context, MvClt::class.java, "sp_face_ai_mystory_list") { it.add(0, saved) }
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
