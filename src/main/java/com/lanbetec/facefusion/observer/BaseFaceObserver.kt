/*
 * Base for face task observers. It reads the template, save path and launch source from the
 * intent, and receives task events as an AIGCCallback. Most events are forwarded only to
 * AiFaceState.taskListener. Progress also reaches the FaceTaskCallback a screen binds, and status
 * changes reach it as onError. Subclasses implement starting, stopping, giving up and releasing
 * the task, and clear the callback with replaceCallback(null) when releasing.
 */
package com.lanbetec.facefusion.observer

import android.content.Context
import android.content.Intent
import androidx.activity.OnBackPressedCallback
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.view.aiface.AiFaceState
import com.cydelor.base.view.aiface.FaceAiClients

/**
 * Enabled back-press callback and task callback. Task events go to AiFaceState.taskListener and,
 * where relevant, to the bound FaceTaskCallback.
 */
abstract class BaseFaceObserver(val context: Context, private val faceDefaultData: FaceDefaultData) :
    OnBackPressedCallback(true), AIGCCallback {
    /**
     * This one value is shared by every subclass, so logs from both observers carry the same tag.
     */
    val tag = "BaseFaceObserver"
    val templateItem: TemplateItem
    var callback: FaceTaskCallback? = null
        private set
    val faceFusionFrom: String? get() = faceDefaultData.mFrom

    /**
     * Nothing in the shown code assigns it. It is read through isFlagSet, which
     * TencentDrivenObserver passes to its task's start.
     */
    private var flagSet = false
    /**
     * This is non-null when the intent had face_driven_save_path. Subclasses take that as a
     * request to restore a finished task instead of starting one.
     */
    val savePath: String? get() = faceDefaultData.savePath

    val isFlagSet: Boolean get() = flagSet

    init {
        // The intent must carry key_mv_entry_info. A missing template throws here, before any
        // subclass initializer runs.
        templateItem = faceDefaultData.templateItem!!
        templateItem.ensureLocalPath(context)
        FaceAiClients.instance.initContext(context)
    }

    override fun onOutputsReady(results: List<String>?, paths: List<String>?) {
        AiFaceState.taskListener.onOutputsReady(results, paths)
    }

    override fun onTaskUpdated(task: AIGCTaskBase) {
        AiFaceState.taskListener.onTaskUpdated(task)
    }

    fun bindCallback(callback: FaceTaskCallback) {
        this.callback = callback
    }

    /**
     * Unlike bindCallback, this accepts null. Null detaches the screen, so later task events stop
     * at AiFaceState.
     */
    fun replaceCallback(callback: FaceTaskCallback?) {
        this.callback = callback
    }

    override fun onEvent(key: String, value: String?) {
        AiFaceState.taskListener.onEvent(key, value)
    }

    override fun onResultsReady(results: List<String>?, downloadPaths: List<String>?, paths: List<String>?) {
        AiFaceState.taskListener.onResultsReady(results, downloadPaths, paths)
    }

    override fun onTimeUpdate(time: Long) {
        AiFaceState.taskListener.onTimeUpdate(time)
    }

    fun onCancel() {
    }

    override fun mapPaths(paths: List<String>?): List<String>? {
        return AiFaceState.taskListener.mapPaths(paths)
    }

    /**
     * Any status change cancels the shared AiFaceState first, and then the status and parameter
     * reach the screen as onError.
     */
    override fun onStatusChanged(status: Int, param: String?) {
        AiFaceState.cancel()
        callback?.onError(status, param)
    }

    /**
     * TencentDrivenObserver overrides this to rescale the value after its preload step.
     */
    override fun onProgress(progress: Float) {
        AiFaceState.taskListener.onProgress(progress)
        callback?.onProgress(progress)
    }

    // Registered as a back callback by no one; the screens handle back themselves.
    override fun handleOnBackPressed() {
    }

    abstract fun giveUpTask()
    abstract fun releaseTask()

    abstract fun startTask()

    abstract fun stopTask()

    interface FaceTaskCallback {
        fun onProgress(progress: Float)

        fun onSuccess(filePath: String)

        /**
         * @param subCode 具体错误码
         * @param desc 错误描述
         */
        fun onError(subCode: Int, desc: String?)

        fun onComplete()

        fun onFail(failState: FaceTaskFailState)

        fun onLoadingChanged(isLoading: Boolean)
    }

    companion object {
        /**
         * Any extra that is absent becomes null in FaceDefaultData, and init then requires the
         * template.
         */
        fun parseIntent(intent: Intent): FaceDefaultData {
            val templateItem = intent.getParcelableExtra<TemplateItem?>("key_mv_entry_info")
            val drivenSavePath = intent.getStringExtra("face_driven_save_path")
            val faceFusionFrom = intent.getStringExtra("face_fusion_from")
            return FaceDefaultData(templateItem, drivenSavePath, faceFusionFrom)
        }
    }

}
