/*
 * A process-wide singleton tracks one AI face generation run: the current task, its type code,
 * result image paths, the saved output path, progress, wait time and a work state. applyTask
 * installs a task and registers taskListener as its callback, and the listener's callbacks then
 * drive all later changes. Once upload details arrive, the listener stores a StatePersist as JSON
 * under the "face_ai_current_job" preference, and recover rebuilds state from that record when
 * nothing is live. A single StateListener is told of progress and completion and is dropped after
 * completion or failure. onShare, cancel and failure callbacks erase the stored record.
 */
package com.cydelor.base.view.aiface

import android.content.Context
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import com.cydelor.ai.aigc.UrlData
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.base.AIGCTaskBase
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.ai.facedriven.FaceDrivenTask
import com.cydelor.ai.tencent.TencentFaceDrivenTask
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.TemplateItem
import com.cydelor.base.event.EventReporter
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.JsonParser
import com.cydelor.common.utils.LogUtil

object AiFaceState {

    private const val TAG = "FaceFusionState"

    val jobId: String
        get() = _jobId

    val persist: StatePersist?
        get() = _persist


    val templateId: String?
        get() = _persist?.template?.templateId


    val taskType: Int
        get() = _taskType


    /**
     * Set only through applyTask; cleared by clearTask, cancel and the failure callback.
     */
    var task: AIGCTaskBase? = null
        private set

    private var _jobId: String = ""
    private var _persist: StatePersist? = null
    /**
     * Filled from task callbacks or a recovered record; onTaskUpdated only persists while this
     * list is non-empty.
     */
    val imagePaths = mutableListOf<String>()
    var savedPath: String? = null
        private set
    /**
     * Must be non-null when onTaskUpdated persists, because it is dereferenced with !! there and
     * mutated in place.
     */
    var template: TemplateItem? = null

    /**
     * 0: 默认; 1: 执行完成; 2: 失败
     */
    private var workState = 0

    /**
     * 1: 默认; 2: FaceDrivenTask; 3: TencentFaceDrivenTask; 4: AIGCTask
     */
    private var _taskType: Int = 1
    var waitTime: Long = 0
        private set
    var progress: Float = 0f
        private set
    var errorCode = 0
        private set
    var uploadPending: Boolean = false
        private set
    /**
     * applyTask treats status 6 or higher as finished, so a held task counts as unfinished only
     * below 6.
     */
    val isTaskUnfinished: Boolean
        get() = (task != null && task!!.status < 6)

    val hasPendingWork: Boolean
        get() = isTaskUnfinished || savedPath != null

    val isCompletedState: Boolean
        get() = workState == 1

    val isDrivenState: Boolean
        get() = workState == 2


    /**
     * errorCode is written only by onStatusChanged and reset to 0 by resetState.
     */
    val hasFatalError: Boolean
        get() = errorCode == -5

    val isSavedPathEmpty: Boolean
        get() = savedPath.isNullOrEmpty()

    private var completeListener: StateListener? = null

    /**
     * Only onComplete is abstract. The listener is cleared after each completion or failure, so
     * callers must set it again for every run.
     */
    fun interface StateListener {
        fun onComplete()
        fun onWaitTimeChange(waitTime: Long) {}
        fun onUpdateProgress(progress: Float) {}
    }

    fun setCompleteListener(listener: StateListener?) {
        completeListener = listener
    }

    /**
     * Sharing the saved result consumes it: savedPath and the stored record are cleared, so
     * recover will not restore it again. Other paths are ignored.
     */
    fun onShare(path: String?) {
        LogUtil.d(TAG, "dev::debug onShare $path")
        if (path == null) {
            return
        }
        if (savedPath == path) {
            savedPath = null
            clearPersist()
        }
    }


    /**
     * 返回taskType
     *
     * @param context 上下文
     * @return 恢复成功时返回taskType，否则返回-1
     */
    fun recover(context: Context): Int {
        LogUtil.d(TAG, "dev::debug recovery. saved path=$savedPath")
        // Restoring happens only when no live task is held and no saved path exists; otherwise -1
        // is returned even if a record is stored.
        if (!isTaskUnfinished && savedPath.isNullOrEmpty()) {
            val raw = AppPreferences.instance.getString(context, "face_ai_current_job", "")
            LogUtil.d(TAG, "dev::debug recovery. job=$raw")
            if (raw.isNullOrEmpty()) {
                return -1
            }

            val state: StatePersist = JsonParser.fromJson(raw, StatePersist::class.java) ?: return -1
            // A type 2 record is accepted only when the template's resTypeId, as a string, equals
            // "106". For example, resTypeId 105 returns -1.
            if (state.taskType == 2 && state.template.resTypeId.toString() != 106.toString()) {
                Log.e("FirebaseStat", "recovery: ------------> taskType = driven, resTypeId invalid")
                return -1
            }
            LogUtil.d(TAG, "dev::debug recovery. model=$state")
            // A record needs a jobId or a savedPath to be worth restoring.
            if (state.jobId.isNullOrEmpty() && state.savedPath.isNullOrEmpty()) {
                return -1
            }

            _jobId = state.jobId ?: ""
            savedPath = state.savedPath
            template = state.template
            // Paths are appended without clearing first, so any entries already in imagePaths are
            // kept.
            state.imagePath?.let { imagePaths.addAll(it) }
            _persist = state
            LogUtil.d(TAG, "dev::debug recovery success")
            _taskType = state.taskType
            return state.taskType
        }


        return -1
    }

    /**
     * Only modelId and projectId are compared; this returns false when no template is held.
     */
    fun isSameTemplate(template: TemplateItem): Boolean {
        val tmpTemplate = this.template ?: return false
        return (tmpTemplate.modelId == template.modelId
                && tmpTemplate.projectId == template.projectId)

    }

    fun markUploadPending() {
        uploadPending = true
    }

    fun markWorkCompleted() {
        workState = 1
    }

    fun clearTask() {
        task = null
    }

    fun applyTask(task: AIGCTaskBase?, keepState: Boolean = false) {
        LogUtil.d(TAG, "dev::debug set task $task, state=${task?.status}")
        if (task == null) {
            return
        }

        // A finished task is neither stored nor registered. The state is only marked completed.
        if (task.status >= 6) {
            workState = 1
            return
        }

        val nextTaskType = when (task) {
            is AIGCTask -> 4
            is FaceDrivenTask -> 2
            is TencentFaceDrivenTask -> 3
            else -> 1
        }
        _taskType = nextTaskType
        // Passing the task already held re-attaches the callback and keeps every result and stored
        // value.
        if (this.task === task) {
            task.registerCallback(taskListener)
            return
        }

        // A new task with status below 2 and no keepState wipes the previous results and stored
        // record, then seeds imagePaths from the task's resultUrls.
        if (!keepState && task.status < 2) {
            resetState()
            clearPersist()
            imagePaths.clear()
            imagePaths.addAll(task.resultUrls)
            savedPath = null
        }
        uploadPending = false
        this.task = task
        task.status
        task.registerCallback(taskListener)
    }

    /**
     * The callback is detached before the task is dropped, so late callbacks from it cannot change
     * this state.
     */
    fun cancel() {
        LogUtil.d(TAG, "dev::debug cancel")
        progress = 0f
        waitTime = 0L
        uploadPending = false

        task?.registerCallback(null)
        task = null
        resetState()
        clearPersist()
        _jobId = ""
    }

    val taskListener = object : AIGCCallback {
        override fun onOutputsReady(
            gpuList: List<String>?,
            tencentList: List<String>?,
        ) {
            // Only gpuList is kept; tencentList is ignored.
            imagePaths.clear()
            gpuList?.let { imagePaths.addAll(it) }
        }

        override fun onResultsReady(
            gpuList: List<String>?,
            tencentList: List<String>?,
            otherList: List<String>?,
        ) {
            imagePaths.clear()
            gpuList?.let { imagePaths.addAll(it) }
        }

        override fun onUrlData(data: UrlData?) {
            super.onUrlData(data)
        }

        override fun onUrlDataReceived(urlData: List<UrlData>?) {
            super.onUrlDataReceived(urlData)
        }

        // For type 4, the task is first removed from aigcClient by templateId and user id.
        override fun onResultUrl(url: String?) {
            val task = task
            if (this@AiFaceState.taskType == 4 && task != null) {

                FaceAiClients.aigcClient
                    .removeTask(task.templateId!!, AppPreferences.instance.userId ?: "")
            }

            // Types 1, 3 and 4 save through onDownloadComplete. Type 2 gets a fixed marker string
            // as savedPath and completes without updating the stored record.
            if (this@AiFaceState.taskType == 1 ||
                this@AiFaceState.taskType == 4 ||
                this@AiFaceState.taskType == 3
            ) {
                onDownloadComplete(url)
                return
            }
            savedPath = "is_home_to_edit_save_path"
            workState = 1
            completeListener?.onComplete()
            completeListener = null

        }

        override fun onTaskUpdated(aiFaceTask: AIGCTaskBase) {
            // All four values must be present. resourceUrl becomes the jobId, and the record is
            // written so that recover can resume after a restart.
            if (!TextUtils.isEmpty(aiFaceTask.resourceUrl) && !TextUtils.isEmpty(aiFaceTask.coverUrl) && !aiFaceTask.signKey.isNullOrEmpty() && imagePaths.isNotEmpty()) {
                _jobId = aiFaceTask.resourceUrl!!
                // An AIGCTask is always stored as type 4; other tasks use their own taskType.
                val type = if (aiFaceTask is AIGCTask) 4 else aiFaceTask.taskType
                _persist = StatePersist(
                    taskType = type,
                    jobId = _jobId,
                    imagePath = imagePaths,
                    savedPath = null,
                    template = template!!.apply {
                        extraObject?.projectId = aiFaceTask.coverUrl
                        extraObject?.modelId = aiFaceTask.signKey
                        extraObject?.templateId = aiFaceTask.templateId
                    }
                )
                LogUtil.d(TAG, "dev::debug onUploadComplete,persist=$_persist")
                AppPreferences.instance.putString(
                    mContext,
                    "face_ai_current_job",
                    JsonParser.toJson(_persist)
                )
                return
            }
            LogUtil.d(TAG, "dev::debug onUploadComplete This is unexpected!")
            // If any value is missing, the stored record is removed instead.
            clearPersist()
        }

        // Treated as failure: workState becomes 2, so isDrivenState is true. The task is dropped,
        // the listener is notified once, and storage is cleared.
        override fun onStatusChanged(code: Int, msg: String?) {
            LogUtil.d(TAG, "dev::debug onFailure $code, msg=$msg")
            val task = task
            if ((this@AiFaceState.taskType == 4) && task != null) {
                FaceAiClients.aigcClient
                    .removeTask(task.templateId!!, AppPreferences.instance.userId ?: "")
            }
            errorCode = code
            savedPath = null
            _jobId = ""
            uploadPending = false
            workState = 2
            this@AiFaceState.task = null
            completeListener?.onComplete()
            completeListener = null
            clearPersist()
        }

        override fun onTimeUpdate(waitTime: Long) {
            LogUtil.d(TAG, "dev::debug onWaitTimeChange $waitTime")
            this@AiFaceState.waitTime = waitTime
            completeListener?.onWaitTimeChange(this@AiFaceState.waitTime)
        }

        override fun onProgress(value: Float) {
            LogUtil.d(TAG, "dev::debug onUpdateProgress $value")
            this@AiFaceState.progress = value
            completeListener?.onUpdateProgress(this@AiFaceState.progress)
        }

        override fun onError(msg: String?) {
            super.onError(msg)
        }

        override fun onWarning(msg: String?) {
            super.onWarning(msg)
        }

        override fun mapPaths(paths: List<String>?): List<String>? {
            return null
        }

        override fun onFinish() {
            super.onFinish()
        }

        // Keys outside this list are not reported.
        private val validKeys: MutableList<String> = mutableListOf(
            "AIface_loadingPage_no_face_server",
            "AIface_loadingPage_upload_noline",
            "AIface_106_loadingPage_no_face_server"
        )

        override fun onStart() {
        }

        override fun onEvent(key: String, cause: String?) {
            if (!validKeys.contains(key)) {
                return
            }

            var eventKey = key
            val safeTemplate = template
            if (safeTemplate != null) {
                // A category 105 template renames the key. For example,
                // "AIface_loadingPage_upload_noline" becomes
                // "AIface_105_loadingPage_upload_noline", while
                // "AIface_106_loadingPage_no_face_server" stays unchanged because it lacks the
                // matched substring.
                if (safeTemplate.category == 105
                    && key.contains("AIface_loadingPage")
                ) {
                    eventKey = key.replace(
                        "AIface_loadingPage",
                        "AIface_105_loadingPage"
                    )
                }
            }
            Log.e(TAG, "FaceFusionState::onEvent, key=$key, cause=$cause")
            if (key == "AIface_loadingPage_download_failed") {
                // resId falls back to 0 when no record is stored, and cause falls back to
                // "Unknown".
                val resId = _persist?.template?.resId ?: 0
                val generateType = "Unknown"
                EventReporter.trackEventWithParams(
                    eventKey, mapOf(
                        "resId" to resId.toString(),
                        "cause" to (cause ?: generateType)
                    )
                )
                return
            }
            // Without a cause, the event is sent with no parameters.
            if (cause == null) {
                EventReporter.trackEvent(eventKey)
                return
            }
            EventReporter.trackEventWithParam(eventKey, "cause", cause)

        }

    }

    override fun toString(): String {
        return "dev::debug Task=${task}, state=$workState"
    }

    /**
     * task, progress, waitTime, uploadPending and _jobId are left untouched here.
     */
    private fun resetState() {
        errorCode = 0
        workState = 0
        savedPath = null
        imagePaths.clear()
    }

    /**
     * An empty string is written rather than a key removal; recover treats an empty value as no
     * record.
     */
    private fun clearPersist() {
        LogUtil.d(TAG, "dev::debug cancel persist!")
        _persist = null
        AppPreferences.instance.putString(mContext, "face_ai_current_job", "")
    }

    /**
     * A null path is ignored entirely, and the listener is not notified.
     */
    private fun onDownloadComplete(remnantPath: String?) {
        val path = remnantPath ?: return
        LogUtil.d(TAG, "dev::debug onDownloadComplete $path, persist=$persist")
        AiFaceHelper.onResultSaved(path)
        Log.d("fusionPath", "home Download::download save path=$path")
        savedPath = path
        uploadPending = false
        workState = 1
        completeListener?.onComplete()
        completeListener = null

        // Writing savedPath into the stored record lets recover restore the result later even when
        // no task is held.
        _persist?.also {
            it.savedPath = path
            AppPreferences.instance.putString(mContext, "face_ai_current_job", JsonParser.toJson(it))
        }
    }

    /**
     * The application context is used for all preference writes from callbacks, which have no
     * context of their own.
     */
    private val mContext: Context by lazy { AppContextProvider.get().applicationContext }

    @Keep
    data class StatePersist(
        var taskType: Int,
        var jobId: String?,
        var imagePath: MutableList<String>?,
        var savedPath: String?,
        var template: TemplateItem,
    ) {
        /**
         * Gives the first stored image path, or null when the list is null or empty.
         */
        val imageDriven: String?
            get() = imagePath?.takeIf { it.isNotEmpty() }?.get(0)
    }


}
