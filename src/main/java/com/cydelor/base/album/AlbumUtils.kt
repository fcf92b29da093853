package com.cydelor.base.album

import android.app.Activity
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients

/** The album's AI face work for templates. */
object AlbumUtils {

    /**
     * Drops the AI face work of [templateItem] whose result could not be had: its AIGC task (kept
     * by template and user) is aborted and removed, so the next start makes a new one, and the
     * pending job home offers is cancelled when it is this template's.
     */
    @JvmStatic
    fun removeItem(templateItem: TemplateItem?, activity: Activity) {
        templateItem ?: return
        FaceAiClients.instance.initContext(activity)
        val client = FaceAiClients.instance.aigcClient
        val templateId = templateItem.resId.toString()
        val userId = AppPreferences.instance.userId ?: ""
        client.getTask(templateId, userId)?.let {
            it.abortTask()
            it.release()
        }
        client.removeTask(templateId, userId)
        if (AiFaceState.isSameTemplate(templateItem)) {
            AiFaceState.cancel()
        }
    }
}
