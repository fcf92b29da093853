/*
 * Drives an AIGC style task for one template. startTask either reuses the task the client already
 * holds for this template and user, or creates and starts one from the photo paths that exist on
 * disk. When the intent carries a save path, it instead restores a finished task parked in
 * AiFaceState and reports that path as the result. While running, this observer is the task's
 * callback, so progress and status pass through BaseFaceObserver to the bound FaceTaskCallback.
 * stopTask hands the live task to AiFaceState, while giveUpTask and releaseTask abort it, release
 * it and remove it from the client.
 */
package com.lanbetec.facefusion.observer

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.facefusion.FaceFusionTask
import com.cydelor.base.AppPreferences
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.user.UserManager
import com.cydelor.base.util.DESUtil
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.GalleryStringRes
import java.io.File

class AigcObserver(context: Context, intent: Intent) : BaseFaceObserver(context, BaseFaceObserver.parseIntent(intent)) {
    private var aigcTask: AIGCTask? = null
    /**
     * Read once from the intent at construction. startTask filters the list down to existing files
     * and fails with FinishActivity when the list is null, empty or has no usable file.
     */
    private var photoPaths: List<String>? = intent.getStringArrayListExtra("intent_photo_path")

    /**
     * Unlike releaseTask, this keeps the bound callback and also cancels AiFaceState. The client
     * entry is removed by templateId and the current user id.
     */
    override fun giveUpTask() {
        aigcTask?.abortTask()
        AiFaceState.cancel()
        aigcTask?.release()
        aigcTask?.templateId?.let { FaceAiClients.instance.aigcClient.removeTask(it, AppPreferences.instance.userId!!) }
        aigcTask = null
        LogUtil.log(tag, "giveUpTask")
    }

    override fun releaseTask() {
        LogUtil.log(tag, "releaseTask")
        // The callback is cleared first, so events raised while aborting reach only
        // AiFaceState.taskListener and not the screen.
        replaceCallback(null)
        aigcTask?.abortTask()
        aigcTask?.release()
        aigcTask?.templateId?.let { FaceAiClients.instance.aigcClient.removeTask(it, AppPreferences.instance.userId!!) }
        aigcTask = null
    }

    /**
     * The screen gets onComplete before the outcome. A null or empty path becomes ExportFail, and
     * any other path goes to onSuccess. With no callback bound, the result is dropped.
     */
    override fun onResultUrl(path: String?) {
        if (callback != null) {
            callback?.onComplete()
            Log.e(tag, "onDownloadComplete:$path")
            if (path.isNullOrEmpty()) {
                callback?.onFail(FaceTaskFailState.ExportFail)
            } else {
                callback?.onSuccess(path)
            }
        }
    }

    override fun startTask() {
        if (templateItem == null || templateItem.extraObject?.effectsType.isNullOrEmpty() || photoPaths.isNullOrEmpty()) {
            callback?.onFail(FaceTaskFailState.FinishActivity)
            return
        }
        FaceAiClients.instance.initContext(context)
        // The lookup uses the template resId and the user id, or an empty string when there is
        // none. A non-null result skips creation and goes straight to re-registering this
        // observer.
        aigcTask = FaceAiClients.instance.aigcClient.getTask(templateItem.resId.toString(), AppPreferences.instance.userId ?: "")
        var haveErrorParams = false
        // A new task is created only when the client has none for this template and the intent
        // asks for no restore.
        if (aigcTask == null && savePath == null) {
            // The screen was opened from the dialog for the template AiFaceState already holds,
            // with no upload pending and a driven state active. It fails with FromDialogFail and
            // leaves that state untouched.
            if ("open_face_fusion_from_dialog" == faceFusionFrom && AiFaceState.isSameTemplate(templateItem) && !AiFaceState.uploadPending && AiFaceState.isDrivenState) {
                callback?.onFail(FaceTaskFailState.FromDialogFail)
                return
            }
            AiFaceState.cancel()
            if (photoPaths.isNullOrEmpty()) {
                haveErrorParams = true
            } else {
                val firstAvailablePhotoPaths = mutableListOf<String>()
                for (path in photoPaths!!) {
                    // Empty or missing paths are dropped. For example, "" is skipped, an existing
                    // "/a.jpg" is kept and a missing "/b.jpg" is skipped, so only "/a.jpg" is
                    // passed to start.
                    val isPathExists = !TextUtils.isEmpty(path) && File(path).exists()
                    if (isPathExists) {
                        firstAvailablePhotoPaths.add(path)
                    }
                }
                if (firstAvailablePhotoPaths.isNotEmpty()) {
                    val path = AppPaths.getAlbumDirectory(context)
                    // The same map goes to both createTaskInternal and start.
                    val customData = HashMap<String, String>()
                    customData["effectType"] = templateItem.extraObject?.effectsType ?: "1"
                    templateItem.extraObject?.controlNetId?.let { controlNetId ->
                        customData["controlNetId"] = controlNetId
                    }
                    val gender = UserManager.getGender()
                    aigcTask = FaceAiClients.instance.aigcClient.createTaskInternal(
                        templateItem.resId.toString(), customData, true, path, AppPreferences.instance.userId ?: "", DESUtil().getDec("P3ZDbjykUQU="), gender
                    )
                    AiFaceState.template = templateItem
                    aigcTask!!.start(firstAvailablePhotoPaths, customData)
                } else {
                    haveErrorParams = true
                }
            }
        }
        if (haveErrorParams) {
            Log.e(tag, "$tag::onCreate params error,finish")
            callback?.onFail(FaceTaskFailState.FinishActivity)
            return
        }
        // To restore, AiFaceState must hold an AIGCTask, for example one parked there by stopTask.
        // It is taken and cleared from there, and savePath is delivered through onResultUrl.
        // Otherwise a toast is shown and no callback fires.
        if (savePath != null) {
            Log.e(tag, "aiGcTask:${aigcTask == null} stateTask:${AiFaceState.task is FaceFusionTask}")
            if (aigcTask == null && AiFaceState.task is AIGCTask) {
                aigcTask = AiFaceState.task as AIGCTask
                AiFaceState.clearTask()
                onResultUrl(savePath)
            } else {
                ToastUtil.showToast(context, GalleryStringRes.restore_task_failed)
            }
            return
        }
        // aigcTask is non-null here, because it was either found by getTask or created above, and
        // every other branch returned. The current progress is pushed before subscribing.
        callback?.onProgress(aigcTask?.progress ?: 0f)
        aigcTask!!.registerCallback(this)
    }

    override fun stopTask() {
        // The task is parked in shared state instead of being released, so a later restore through
        // savePath can take it back.
        AiFaceState.applyTask(aigcTask)
        aigcTask = null
    }
}
