/*
 * Runs a face fusion task for one template from the photos passed in the intent and relays its
 * progress and result URL to the observer's callback. startTask does one of three things: it
 * reattaches to a task the client already holds, creates and starts a new indexed task from the
 * photos that exist on disk, or, when a save path is given, takes back the task parked in
 * AiFaceState and reports the save path as the result. onResultUrl turns a null or empty URL into
 * ExportFail. stopTask parks the task in AiFaceState for a later startTask. giveUpTask cancels the
 * task and releaseTask finishes it.
 */
package com.lanbetec.facefusion.observer

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.cydelor.ai.facefusion.FaceFusionTask
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.user.UserInfo
import com.cydelor.base.util.DESUtil
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.GalleryStringRes
import java.io.File

class FaceFusionObserver(context: Context, intent: Intent) :
    BaseFaceObserver(context, parseIntent(intent)) {
    private var faceFusionTask: FaceFusionTask? = null
    /**
     * May be null or contain empty or missing paths; startTask filters them before use.
     */
    private var photoPaths: List<String>? =
        intent.getStringArrayListExtra("intent_photo_path")

    override fun giveUpTask() {
        faceFusionTask?.cancel()
        AiFaceState.cancel()
    }

    override fun releaseTask() {
        replaceCallback(null)
        faceFusionTask?.finish()
    }

    override fun onResultUrl(resultUrl: String?) {
        // Nothing is reported when no callback is attached. Otherwise onComplete always comes
        // before the success or failure call.
        if (callback != null) {
            callback?.onComplete()
            Log.e(tag, "onDownloadComplete:$resultUrl")
            if (resultUrl.isNullOrEmpty()) {
                callback?.onFail(FaceTaskFailState.ExportFail)
            } else {
                callback?.onSuccess(resultUrl)
            }
        }
    }

    override fun startTask() {
        templateItem ?: return
        val client = FaceAiClients.instance
        client.initContext(context)
        val faceFusionClient = client.faceFusionClient
        faceFusionTask = faceFusionClient.getTask(templateItem!!.projectId, templateItem!!.modelId)
        // savePath is tested against null only. A new task is created only when the client holds
        // none and no save path exists. The dialog check below fails with FromDialogFail when the
        // same template is already in the driven state with no upload pending.
        if (faceFusionTask == null && savePath == null) {
            if ("open_face_fusion_from_dialog" == faceFusionFrom
                && AiFaceState.isSameTemplate(templateItem!!)
                && !AiFaceState.uploadPending && AiFaceState.isDrivenState
            ) {
                callback?.onFail(FaceTaskFailState.FromDialogFail)
                return
            }
            AiFaceState.cancel()
            // Keeps only non-empty paths whose files exist. For example, three paths with one
            // empty and one missing leave a single photo. An empty list ends with FinishActivity.
            val photoList = mutableListOf<String>()
            if (!photoPaths.isNullOrEmpty()) {
                photoPaths!!.forEach {
                    if (!TextUtils.isEmpty(it) && File(it).exists()) {
                        photoList.add(it)
                    }
                }
            }
            if (photoList.isNotEmpty()) {
                val outputDir = AppPaths.getAlbumDirectory(context)
                faceFusionTask = FaceAiClients.instance.faceFusionClient.createIndexedTask(
                    templateItem!!.projectId, templateItem!!.modelId,
                    templateItem!!.templateId, DESUtil().getDec("P3ZDbjykUQU="),
                    true, outputDir, UserInfo.userIndex
                )
                // The task is already created at this point. Invalid parameters are only recorded
                // to Crashlytics and logged, and the task still starts.
                if (!templateItem!!.isValidAIFaceParams()) {
                    val message = "Create FaceFusion task error --> ModelId: ${templateItem!!.modelId}" +
                            ", ProjectId :${templateItem!!.projectId}" +
                            ", templateId : ${templateItem!!.templateId}" +
                            "resId : ${templateItem!!.resId}" +
                            ", extraObject : ${templateItem!!.extraObject?.toString()}"
                    FirebaseCrashlytics.getInstance().recordException(RuntimeException(message))
                    LogUtil.e(
                        "AIFace",
                        "Create FaceFusion task error --> ModelId: ${templateItem!!.modelId}" +
                                ", ProjectId :${templateItem!!.projectId}" +
                                ", templateId : ${templateItem!!.templateId}" +
                                "resId : ${templateItem!!.resId}"
                    )
                }
                AiFaceState.template = templateItem
                faceFusionTask!!.start(
                    photoList,
                    isFlagSet
                )
            } else {
                Log.e(tag, "$tag::onCreate params error,finish")
                callback?.onFail(FaceTaskFailState.FinishActivity)
                return
            }
        }
        // Because only null is excluded, an empty save path also takes this branch. If a parked
        // task is adopted, onResultUrl then gets an empty string and reports ExportFail. Without a
        // parked task, only a toast is shown and the callback hears nothing.
        if (savePath != null) {
            Log.e(tag, "faceFusionTask:${faceFusionTask == null} stateTask:${AiFaceState.task is FaceFusionTask}")
            if (faceFusionTask == null && AiFaceState.task is FaceFusionTask) {
                faceFusionTask = AiFaceState.task as FaceFusionTask
                AiFaceState.clearTask()
                onResultUrl(savePath)
            } else {
                ToastUtil.show(context, GalleryStringRes.taskUnavailableTip)
            }
            return
        }
        // Reports the current progress before registering so that a reattached task shows where it
        // stands. Past this point the task is either the one the client held or the one just
        // created.
        callback?.onProgress(faceFusionTask?.progress ?: 0f)
        faceFusionTask!!.registerCallback(this)
    }

    override fun stopTask() {
        AiFaceState.applyTask(faceFusionTask)
        faceFusionTask = null
    }
}
