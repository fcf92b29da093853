/*
 * Runs a Tencent face-driven task for a template, optionally after a preload step. On the first
 * startTask from a source other than the dialog or main page, and only if preloadParams allows it,
 * an animation fakes progress from 0 to 10. Meanwhile PreCloudEffect processes the image, and its
 * completion calls startTask again. On that second pass the task is reused or created from
 * resolveSavePath, and onProgress maps real progress into 10..100. A save path in the intent
 * restores a parked task instead, as in AigcObserver.
 */
package com.lanbetec.facefusion.observer

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import com.lanbetec.preload.PreCloudEffect
import com.lanbetec.preload.PreCloudParams
import com.cydelor.ai.facedriven.FaceDrivenTask
import com.cydelor.ai.tencent.TencentFaceDrivenTask
import com.cydelor.base.util.DESUtil
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.ToastUtil
import com.cydelor.gallery.GalleryStringRes
import com.cydelor.base.constance.AppPaths
import java.io.File

class TencentDrivenObserver(context: Context, intent: Intent) :
    BaseFaceObserver(context, BaseFaceObserver.parseIntent(intent)) {
    private var faceDrivenTask: TencentFaceDrivenTask? = null

    /** 走预下载流程时置为 true */
    private var progressScaled = false
    /**
     * Set by giveUpTask, so a preload that completes afterwards does not start the task.
     */
    private var cancelled = false

    /**
     * The photo path extra is read only on first use by the preload or by resolveSavePath, and it
     * throws then if the extra is missing.
     */
    private val preCloudEffect by lazy {
        PreCloudEffect(this.context, intent.getStringExtra("intent_photo_path")!!)
    }
    /**
     * Built at construction from the template. Its disable checks decide whether startTask takes
     * the preload branch.
     */
    private val preloadParams = PreCloudParams(
        styleName = templateItem.extraObject?.styleName ?: "none",
        disableGlobalDriven = templateItem.disableGlobalDriven,
        effectType = templateItem.extraObject?.effectsType,
        modId = templateItem.extraObject?.mod_id
    )
    private var progressAnimator: ValueAnimator? = null

    private fun startProgressAnimation() {
        progressAnimator?.cancel()
        // This fills 0 to 10 over 5 s. For example, at 2.5 s the callback gets about 5f.
        progressAnimator = ValueAnimator.ofInt(0, 10).apply {
            duration = 5_000
            addUpdateListener {
                callback?.onProgress(1f * (it.animatedValue as Int))
            }
            start()
        }
    }

    override fun onProgress(progress: Float) {
        AiFaceState.taskListener.onProgress(progress)
        if (callback != null) {
            // The first real progress stops the fake animation. After a preload, the value is
            // mapped into 10..100, so 50 becomes 50*0.9+10 = 55. Without a preload, it passes
            // through unchanged.
            progressAnimator?.cancel()
            val progressOffset = if (progressScaled) 10 else 0
            val scale = if (progressScaled) 0.9f else 1f
            val curProgress = progress * scale + progressOffset
            callback?.onProgress(curProgress)
        }
    }

    override fun giveUpTask() {
        cancelled = true
        faceDrivenTask?.cancel()
        AiFaceState.cancel()
    }

    /**
     * The callback is detached and the task finished. Unlike stopTask, the reference is kept and
     * nothing is handed to AiFaceState.
     */
    override fun releaseTask() {
        replaceCallback(null)
        faceDrivenTask?.finish()
    }

    override fun onResultUrl(path: String?) {
        callback?.onComplete()
        if (path.isNullOrEmpty()) {
            callback?.onFail(FaceTaskFailState.ExportFail)
        } else {
            callback?.onSuccess(path)
        }
    }

    override fun startTask() {
        // The preload runs at most once, because progressScaled is set before processEffect. The
        // re-entrant startTask from its completion therefore skips this branch.
        if ("open_face_fusion_from_dialog" != faceFusionFrom
            && "Mainpage_FaceFusion" != faceFusionFrom
            && !progressScaled
            && !preloadParams.isGlobalDisabled()
            && !preloadParams.isTemplateDisabled()
        ) {
            // Loading is reported false during the preload, and the animated progress shows
            // instead. The real start below reports it true again.
            callback?.onLoadingChanged(false)
            progressScaled = true
            startProgressAnimation()
            preCloudEffect.processEffect(preloadParams) {
                if (cancelled) return@processEffect
                startTask()
            }
            return
        }
        callback?.onLoadingChanged(true)
        if (templateItem == null || templateItem.projectId == null || templateItem.modelId == null || templateItem.templateId == null) {
            callback?.onFail(FaceTaskFailState.FinishActivity)
            return
        }
        FaceAiClients.instance.initContext(context)
        // The client is asked for a task with the same project, model and template ids. A found
        // task skips creation.
        faceDrivenTask = FaceAiClients.instance.tencentFaceDrivenClient.getTask(
            templateItem.projectId,
            templateItem.modelId,
            templateItem.templateId
        )
        LogUtil.log(
            tag,
            "$tag::onCreate. projectId=${templateItem.projectId}, modelId=${templateItem.modelId}, task=$faceDrivenTask, savePath=${savePath}"
        )
        var haveErrorParams = false
        // An empty savePath counts as absent here, just as in the restore check below.
        if (faceDrivenTask == null && savePath.isNullOrEmpty()) {
            if ("open_face_fusion_from_dialog" == faceFusionFrom && AiFaceState.isSameTemplate(templateItem) && !AiFaceState.uploadPending && AiFaceState.isDrivenState) {
                callback?.onFail(FaceTaskFailState.FromDialogFail)
                return
            }
            AiFaceState.cancel()
            // The source image must exist. resolveSavePath prefers the preload's effectPath and
            // falls back to PreCloudEffect's image path. A null, empty or missing file ends the
            // screen.
            if (TextUtils.isEmpty(resolveSavePath()) || !File(resolveSavePath()!!).exists()) {
                haveErrorParams = true
            } else {
                val path = AppPaths.getAlbumDirectory(context)
                faceDrivenTask = FaceAiClients.instance.tencentFaceDrivenClient.createTask(
                    templateItem.projectId,
                    templateItem.modelId,
                    templateItem.templateId,
                    true,
                    DESUtil().getDec("P3ZDbjykUQU="),
                    path,
                    templateItem.disableGlobalDriven
                )
                AiFaceState.template = templateItem
                faceDrivenTask!!.start(resolveSavePath()!!, isFlagSet)
            }
        }
        if (haveErrorParams) {
            callback?.onFail(FaceTaskFailState.FinishActivity)
            return
        }
        // A restore requires AiFaceState to hold a TencentFaceDrivenTask, which is taken and
        // cleared, and savePath is reported. Otherwise a toast is shown and no callback fires.
        if (savePath?.isNotEmpty() == true) {
            Log.e(tag, "faceDrivenTask:${faceDrivenTask == null} stateTask:${AiFaceState.task is FaceDrivenTask}")
            if (faceDrivenTask == null && AiFaceState.task is TencentFaceDrivenTask) {
                faceDrivenTask = AiFaceState.task as TencentFaceDrivenTask
                AiFaceState.clearTask()
                onResultUrl(savePath)
            } else {
                ToastUtil.showToast(context, GalleryStringRes.restore_task_failed)
            }
            return
        }
        // After a preload, the animation has already shown up to 10. Pushing the task's raw
        // progress here could drop the display below that, so rescaled values arrive only through
        // onProgress.
        if (!progressScaled) {
            callback?.onProgress(faceDrivenTask?.progress ?: 0f)
        }
        faceDrivenTask!!.registerCallback(this)
    }

    /**
     * The task is parked in AiFaceState for a later restore through savePath, and this observer
     * drops its reference.
     */
    override fun stopTask() {
        AiFaceState.applyTask(faceDrivenTask)
        faceDrivenTask = null
    }

    /**
     * 优先使用预加载参数中缓存的路径, 否则使用 PreCloudEffect 保存的路径
     */
    fun resolveSavePath() : String? {
        val carrierPath = preloadParams.effectPath
        if (carrierPath != null) return carrierPath
        return preCloudEffect.mImagePath
    }
}
