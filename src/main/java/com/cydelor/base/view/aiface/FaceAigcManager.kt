/*
 * Drives a batch of AIGC style tasks for one image through a single AIGCClient. init stores the
 * template and image path, sets limits, channel id and sign key, makes the save folder and builds
 * a fresh client; every other call is a no-op while aigcClient is null. submitTask registers a
 * task under its numeric id, resumeTask aborts and re-registers one, resubmitAllTasks restarts
 * each task, and submitPendingTask starts the first. stopAllTasks aborts and releases every task
 * and drops the client, so init must run again before more work.
 */
package com.cydelor.base.view.aiface

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import android.util.Log
import com.cydelor.ai.aigc.style.AIGCClient
import com.cydelor.ai.aigc.style.AIGCTask
import com.cydelor.ai.common.AIGCCallback
import com.cydelor.base.AppPreferences
import com.cydelor.base.bean.MagicAiTemplate
import com.cydelor.base.util.DESUtil
import com.cydelor.common.utils.AppContextProvider
import com.calnonex.component.base.BaseConst
import java.io.File

@SuppressLint("StaticFieldLeak")
object FaceAigcManager {
    private val TAG = "FaceAigcManager"

    /** The callers' name of this object. */
    @JvmStatic
    val instance: FaceAigcManager
        get() = this

    var aigcClient: AIGCClient? = null
        private set

    private lateinit var mContext: Context
    private var saveDir: String? = null

    private var channelId = ""
    private var signKey = ""

    /**
     * Defaults for image width, height and size (1 MiB) sent to each task start; init overwrites
     * them.
     */
    private var maxWidth = 1280
    private var maxHeight = 1280
    private var maxFileSize: Long = 1024 * 1024

    var template: MagicAiTemplate? = null
        private set
    private var imagePath: String? = null

    /** The style ids still to run, and those already submitted. */
    val taskIds: MutableList<Int> = ArrayList()
    val doneTaskIds: MutableList<Int> = ArrayList()


    @SuppressLint("SuspiciousIndentation")
    /**
     * 提交任务
     * @param outSideId 外部任务id
     * @param params 任务参数
     * @param callback 任务回调
     */
    fun submitTask(outSideId: Int, params: HashMap<String, String>, callback: AIGCCallback?){

        // The task is created but not started; its id is the decimal string of outSideId under the
        // current channelId, which getTask later uses to find it.
        val task = aigcClient?.createTask(outSideId.toString(), params, true, saveDir, channelId, signKey)
        if (task != null) {
            task.thumbnailUrl = ""
        }
        if (task != null) {
            task.previewUrl = ""
        }
        if (task != null) {
            task.registerCallback(callback)
        }

    }

    /**
     * 初始化
     * @param template 模板
     * @param imagePath 图片路径
     */
    fun init(
        template: MagicAiTemplate? = null,
        imagePath: String? = null,
        maxWidth :Int = 1280,
        maxHeight :Int = 1280,
        maxFileSize:Long = 1024 * 1024
    ) {
        DESUtil().getDec("P3ZDbjykUQU=")

        // A null template or path keeps the value from an earlier init, so a re-init can change
        // only the limits.
        if(template != null){
            this.template = template
        }
        if(imagePath != null){
            this.imagePath = imagePath
        }
        this.mContext = AppContextProvider.getAppContext()
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        this.maxFileSize = maxFileSize
        // The logged-in user id is the channel id, or an empty string when there is none.
        channelId = AppPreferences.getInstance().userId.orEmpty()
        // The sign key is the decrypted result of a fixed string, passed to every createTask.
        signKey = DESUtil().getDec("P3ZDbjykUQU=")

        // Uses the app's external DCIM folder when available, otherwise internal files, with a
        // FaceAigc subfolder.
        this.saveDir = "${
            (mContext.getExternalFilesDir(Environment.DIRECTORY_DCIM) ?: mContext.applicationContext.filesDir)?.absolutePath
        }${File.separator}FaceAigc"

        Log.d(TAG, "saveDir = $saveDir")
        File(saveDir).apply {
            if (!exists()){
                val res = mkdirs()
                Log.d(TAG, "creat saveDir = $res")
            }
        }

        // 初始化AIGC客户端
            aigcClient = null
            // Each init builds a new client, so tasks held by a previous client are no longer
            // reached through aigcClient.
            aigcClient = AIGCClient.Builder(mContext, BaseConst.AIGC_HOST).build()
    }

    /**
     * 停止所有任务
     */
    fun stopAllTasks(){
        // Every task is cast to AIGCTask, aborted and released before the client is dropped.
        aigcClient?.tasks?.forEach { task ->
            (task.value as AIGCTask).abortTask()
            (task.value as AIGCTask).release()
        }
        aigcClient = null
    }

    /**
     * 恢复任务
     * @param index 任务索引
     * @param callback 任务回调
     */
    fun resumeTask(index: Int, callback: AIGCCallback?){
        // params are read before the abort so the same parameters can be resubmitted.
        val params = aigcClient?.getTask(index.toString(), channelId)?.params
        // 停止任务，无论在什么状态都需要停止
        aigcClient?.getTask(index.toString(), channelId)?.abortTask()

        // An id with no task, or no client, stops here after the abort.
        if (params == null){
            return
        }

        // 提交任务
        submitTask(index, params, callback)
        // Without an image path the task is registered again but not started.
        if (imagePath == null){
            return
        }
        // 提交并开始任务
        aigcClient?.getTask(index.toString(), channelId)?.start(arrayListOf(imagePath!!), params, maxWidth, maxHeight, maxFileSize)
    }

    /**
     * 重新开始所有任务
     */
    fun resubmitAllTasks(){
        if (imagePath == null){
            return
        }
        aigcClient?.tasks?.forEach { task ->
            (task.value as AIGCTask).start(arrayListOf(imagePath!!), (task.value as AIGCTask).params, maxWidth, maxHeight, maxFileSize)
        }
    }

    /**
     * 开始第一个任务
     */
    fun submitPendingTask(){
        // The first task is started with its own params; imagePath!! throws if init never set a
        // path.
        val curIndex = aigcClient?.getFirstTask()
        if (aigcClient == null){
            return
        }
        // 提交并开始任务
        curIndex?.start(arrayListOf(imagePath!!), aigcClient?.getFirstTask()!!.params, maxWidth, maxHeight, maxFileSize)
    }
}
