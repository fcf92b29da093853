/*
 * Runs a face-driven task for one template through the shared AiFaceState and passes its progress
 * and result to the observer's callback. startTask does one of three things: it reattaches to a
 * task already held by the client, creates a new task from the intent photo, or, when a save path
 * is given, takes back the task parked in AiFaceState and goes straight to encoding. Task progress
 * is scaled by 0.9, and the encoding started by onResultUrl reports from 90 upward. stopTask parks
 * the task in AiFaceState so that a later startTask can reclaim it. giveUpTask cancels the task
 * and releaseTask finishes it.
 */
package com.lanbetec.facefusion.observer

import android.content.Context
import android.content.Intent
import android.util.Log
import com.cydelor.ai.facedriven.EncodeListener
import com.cydelor.ai.facedriven.FaceDrivenTask
import com.cydelor.base.AppPreferences
import com.cydelor.base.constance.AppPaths
import com.cydelor.base.util.DESUtil
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.GalleryStringRes
import java.io.File

class FaceDrivenTaskObserver(context: Context, intent: Intent) :
    BaseFaceObserver(context, parseIntent(intent)) {
    private var faceDrivenTask: FaceDrivenTask? = null
    /**
     * Serves as the source photo for a new task and as the encoder's image input.
     */
    private var photoPath: String? = intent.getStringExtra("intent_photo_path")

    override fun onProgress(progress: Float) {
        AiFaceState.taskListener.onProgress(progress)
        // The task stage leaves room for encoding, so a task progress of 50 is reported as 45.
        callback?.onProgress(progress * 1.0f * 0.9f)
    }

    override fun giveUpTask() {
        faceDrivenTask?.cancelTask()
        AiFaceState.cancel()
    }

    override fun releaseTask() {
        replaceCallback(null)
        faceDrivenTask?.finishAndRelease()
    }

    override fun onResultUrl(resultUrl: String?) {
        callback?.onComplete()
        // The encoder takes the source image rather than the result URL, and falls back to the
        // persisted imageDriven path when no photo came in the intent.
        val imagePath = if (photoPath.isNullOrEmpty()) {
            AiFaceState.persist?.imageDriven
        } else {
            photoPath
        }
        faceDrivenTask?.startEncode(object : EncodeListener {
            // An encode progress of 0.5 is reported as 90 + 5 = 95.
            override fun onProgress(progress: Float, current: Int, total: Int) {
                // encoding fills the part of the progress after the task stage
                callback?.onProgress(90 + progress * 1.0f * 10)
            }

            override fun onSuccess(path: String) {
                callback?.onSuccess(path)
            }

            override fun onFailure(code: Int, errorMsg: String?) {
                callback?.onFail(FaceTaskFailState.ExportFail)
            }
        }, imagePath, null)
    }

    override fun startTask() {
        templateItem ?: return
        val client = FaceAiClients.instance
        client.initContext(context)
        val faceDrivenClient = client.faceDrivenClient
        faceDrivenTask = faceDrivenClient.getTask(
            templateItem!!.projectId,
            templateItem!!.modelId,
            templateItem!!.templateId
        )
        // A new task is needed only when the client holds none and no save path was given. If the
        // observer was opened from the dialog on the same template while the driven state is
        // active and no upload is pending, it fails with FromDialogFail instead.
        if (faceDrivenTask == null && savePath.isNullOrEmpty()) {
            if ("open_face_fusion_from_dialog" == faceFusionFrom
                && AiFaceState.isSameTemplate(templateItem!!)
                && !AiFaceState.uploadPending && AiFaceState.isDrivenState
            ) {
                callback?.onFail(FaceTaskFailState.FromDialogFail)
                return
            }
            // Clears the earlier shared task state before a new task is created and its template
            // recorded.
            AiFaceState.cancel()
            if (!photoPath.isNullOrEmpty() && File(photoPath!!).exists()) {
                val outputDir = AppPaths.getAlbumDirectory(context)
                faceDrivenTask = client.faceDrivenClient.createTask(
                    templateItem!!.projectId,
                    templateItem!!.modelId,
                    templateItem!!.templateId,
                    true,
                    AppPreferences.getInstance().userId ?: "",
                    DESUtil().getDec("P3ZDbjykUQU="), outputDir
                )
                AiFaceState.template = templateItem
                faceDrivenTask!!.startFromPath(
                    photoPath!!,
                    isFlagSet
                )
            } else {
                callback?.onFail(FaceTaskFailState.FinishActivity)
                return
            }
        }
        // A save path means the result already exists. The task parked in AiFaceState by stopTask
        // is taken back and removed from the shared state, then encoding starts via onResultUrl.
        // This observer is never registered as the task callback on this path.
        if (!savePath.isNullOrEmpty()) {
            Log.e(tag, "faceDrivenTask:${faceDrivenTask == null} stateTask:${AiFaceState.task is FaceDrivenTask}")
            if (faceDrivenTask == null && AiFaceState.task is FaceDrivenTask) {
                faceDrivenTask = AiFaceState.task as FaceDrivenTask
                AiFaceState.clearTask()
                onResultUrl(savePath!!)
            } else {
                ToastUtil.show(context, GalleryStringRes.taskUnavailableTip)
            }
            return
        }
        // The current progress is reported first so that a reattached task shows where it stands,
        // then this observer is registered for further updates.
        callback?.onProgress(faceDrivenTask?.progress ?: 0f)
        faceDrivenTask!!.registerCallback(this)
    }

    override fun stopTask() {
        AiFaceState.applyTask(faceDrivenTask)
        faceDrivenTask = null
    }
}
