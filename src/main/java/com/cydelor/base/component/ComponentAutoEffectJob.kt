/*
 * Drives one automatic effect task as a singleton. It loads a template into a static-edit
 * component, fills the component's editable layers with the task's downloaded media, runs the
 * component's auto processing, and reports progress and the outcome to one registered callback.
 * Calls go in this order: setTaskInfo, then initWithContainerView; a one-shot layout listener
 * builds the config once the container has a size; the component's conditionReady hook then
 * attaches the view, loads elements one by one and starts processing. All state lives in object
 * fields, so release resets it between tasks. AsyncActionListener records cloud job ids into the
 * task, persists it and averages per-layer progress.
 */
package com.cydelor.base.component

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.base.AppPreferences
import com.cydelor.base.R
import com.cydelor.base.event.EventReporter
import com.cydelor.base.user.UserManager
import com.cydelor.base.util.DESUtil
import com.cydelor.common.utils.AppContextProvider
import com.cydelor.common.utils.LogUtil
import com.cydelor.common.utils.device.DeviceState
import com.cydelor.common.utils.device.VideoRatioHelper
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.ProcessMode
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.listener.ActionResultListener
import com.calnonex.component.staticedit.bean.StaticEditConfig
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The object keeps a ConstraintLayout in a static field; detachStaticEditView is the method that
 * clears that reference.
 */
@SuppressLint("StaticFieldLeak")
object ComponentAutoEffectJob {

    interface AutoEffectCallback {

        /**
         * Receives the integer average of all layers' last reported progress, computed in
         * onUpdateProgress.
         */
        fun onProgress(progress: Int)

        fun onAigcReady()

        /**
         * Used instead of onFailed when a failed result carries CloudErrorCode.FACE_DETECT_FAIL.
         */
        fun onFaceDetectFailed()

        fun onFailed()

        /**
         * For a resumed running task this fires only from the second finished processing pass.
         */
        fun onComplete()

        /**
         * Fired after all elements are loaded, with the result of hasAigcAction.
         */
        fun onAigcModeChanged(aigcType: Boolean)
    }

    /**
     * A single listener; setCallback replaces it and release sets it to null.
     */
    private var callback: AutoEffectCallback? = null

    private var aigcMode = false

    /**
     * Counts finished processing passes of a resumed task; onComplete waits until it exceeds 1.
     */
    private var completedCount = 0

    /**
     * Last average written by onUpdateProgress and returned by getProgress.
     */
    private var averageProgress = 0

    /**
     * Maps a layer id to its last progress as an Int.
     */
    private var layerProgressMap = hashMapOf<String, Int>()

    /**
     * Filled from getEditableMediaId in conditionReady; element i of the task is loaded into
     * layerIds[i].
     */
    private val layerIds = mutableListOf<String>()
    /**
     * Seeded from the task's saved map when it has job ids. An entry is added on a layer's first
     * progress update, and the map is cleared when processing returns and on release.
     */
    private var layerJobIds  = ConcurrentHashMap<String, String>()// 这些是CloudJobId

    /**
     * Index of the next element to load; reset to 0 when loading ends and on release.
     */
    private var elementIndex: Int = 0

    /**
     * Incremented once per asynchronous AIGC action each time element loading finishes.
     */
    private var aigcActionCount = 0

    private var editComponent: IStaticEditComponent? = null

    private var containerLayout: ConstraintLayout? = null

    private var taskInfo: TaskInfo? = null


    /**
     * Removes itself on the first layout pass so the config is built once, after the container has
     * a measured width and height.
     */
    class LayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            containerLayout?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            editComponent ?: return
            initStaticEditConfig()
        }
    }

    fun setTaskInfo(data: TaskInfo) {
        this.taskInfo = data
    }

    fun setCallback(curCallback: AutoEffectCallback?) {
        callback = curCallback
    }

    /**
     * Returns early without a task, so setTaskInfo must be called first.
     */
    fun initWithContainerView(containerView: View) {
        taskInfo ?: return

        editComponent = ComponentFactory.getInstance().getStaticEditComponent()

        // The ratio picks the container by exact float match: 0.5625 gives the 9:16 layout,
        // 1.7777778 the 16:9 one, and any other value, for example 0.56 or null, the 1:1 one.
        val curRatio = taskInfo?.getTemplateItem()?.calcVideoRatio
        val layout: ConstraintLayout? = when (curRatio) {
            0.5625f -> containerView.findViewById<ConstraintLayout>(R.id.layoutMvContainer916)
            1.7777778f -> containerView.findViewById(R.id.layoutMvContainer169)
            else -> containerView.findViewById(R.id.layoutMvContainer11)
        }
        containerLayout = layout

        layout?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener())
    }

    /**
     * Uses the same ratio rule on a new root view. It returns when that layout is already bound;
     * otherwise it moves the edit view into the new container.
     */
    fun bindLayoutContainer(container: View) {
        val curRatio = taskInfo?.getTemplateItem()?.calcVideoRatio
        val layout: ConstraintLayout = when (curRatio) {
            0.5625f -> container.findViewById<ConstraintLayout>(R.id.layoutMvContainer916)
            1.7777778f -> container.findViewById(R.id.layoutMvContainer169)
            else -> container.findViewById(R.id.layoutMvContainer11)
        }
        if (layout == containerLayout) return

        containerLayout = layout
        attachStaticEditView()
    }

    /**
     * 获取当前任务
     */
    fun getCurrentTaskInfo(): TaskInfo? = taskInfo

    /**
     * 任务是否正在进行中，如果任务正在进行中，需要弹窗，不让用户操作
     */
    fun isTaskPending() = taskInfo?.isRunning() == true
    fun isAigcMode() = aigcMode

    /**
     * 任务是否已经完成，已经完成，需要正常可以编辑
     */
    fun isTaskCompleted() = taskInfo?.isComplete() == true

    fun isTaskFailed() = taskInfo?.isFailed() == true

    /**
     * 移除绑定的StaticEditView的父布局
     */
    fun detachStaticEditView() {
        // 移除绑定的容器
        editComponent?.getStaticEditView()?.let { view ->
            (view.parent as? ViewGroup)?.removeView(view)
        }
        // With no container, a later attachStaticEditView only detaches the view until
        // bindLayoutContainer sets one.
        containerLayout = null
    }

    fun setAigcMode(aigcType: Boolean) {
        aigcMode = aigcType
    }

    /**
     * True when any cell's layer has an action that is AIGC and asynchronous. It is false when the
     * view is not a StaticModelRootView or there are no cells.
     */
    fun hasAigcAction(component: IStaticEditComponent): Boolean {
        val staticEditModelView = component.getStaticEditView() as? StaticModelRootView
        val haveAIGC = staticEditModelView?.getModelCells()?.find { modelView ->
            return@find modelView.getLayer()?.actions?.find { action ->
                return@find isAigcAsyncAction(action, component)
            } != null
        } != null
        LogUtil.logWarn("ComponentAutoEffectJob", "isAigcType:$haveAIGC")
        return haveAIGC
    }

    fun isAigcAsyncAction(action: IAction, component: IStaticEditComponent): Boolean {
        return component.isAIGCAction(action) && action.synchronize == false
    }

    fun onStaticEditStateChanged(staticEditChanged: Boolean) {
    }

    /**
     * 持久化任务状态
     */
    fun persistTaskInfo() {
        val info = taskInfo ?: return
        TaskInfo.saveTask(info)
    }

    /**
     * Async AIGC actions go to cancelAIGC and all other actions to cancelTencentFaceDriven. An
     * exception on one action is caught, so the loop still reaches the rest.
     */
    fun cancelAigcActions() {
        val component = editComponent ?: return
        val staticEditModelView = component.getStaticEditView() as StaticModelRootView? ?: return
        val cells = staticEditModelView.getModelCells() ?: return
        cells.forEach {
            val actions = it.getLayer()?.actions
            if (actions.isNullOrEmpty()) {
                return@forEach
            }
            for (action in actions) {
                try {
                    if (isAigcAsyncAction(action, component)) {
                        component.cancelAIGC(it, action)
                    } else {
                        editComponent?.cancelTencentFaceDriven(it, action)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    fun getProgress(): Int = averageProgress

    /**
     * Only conditionReady does work; the other hooks are empty.
     */
    private val staticEditCallback = object :
        IStaticEditCallback {
        override fun editAbleMediaLayerClicked(layerId: String) {}

        override fun deleteCellImg(layerId: String) {}

        override fun clickEmptyCellToAddImg(layerId: String) {}

        override fun startHandleEffect() {}

        override fun finishHandleEffect() {}

        override fun finisSwapLayers(dragId: String, targetId: String) {}


        // Runs when the component has loaded the template. It attaches the view, records the
        // editable layer ids, loads every element, and only then starts auto processing.
        override fun conditionReady() {
            LogUtil.logInfo("ComponentAutoEffectJob", "conditionReady")
            attachStaticEditView()
            layerIds.clear()
            // Assumes the component is still set, since conditionReady comes from that component.
            layerIds.addAll(editComponent!!.getEditableMediaId().toList())
            layerIds.forEachIndexed { index, id ->
                LogUtil.logInfo("actionType", "mStaticEditComponent $index, $id")
            }
            // 设置图片
            setResToLayerByDownElements {
                LogUtil.logInfo("ComponentAutoEffectJob", "finish--remove")
                var needAutoSubmit = false

                val now = System.currentTimeMillis()

                // An Idle task is a fresh start and becomes Running. initStaticEditConfig sets
                // Idle only when no job ids were saved, so a task with saved job ids keeps its
                // state here.
                if (taskInfo?.isIdle() == true) {
                    taskInfo?.setState(TaskState.Running)
                    needAutoSubmit = true
                }

                aigcMode = hasAigcAction(editComponent!!)
                callback?.onAigcModeChanged(aigcMode)
                if (aigcMode) {
                    callback?.onAigcReady()
                }

                // True only for a task that was already Running with saved cloud job ids, that is,
                // a resumed task.
                val checkAiGcJobId =
                    !needAutoSubmit && taskInfo?.hasMultiJobIds() == true && taskInfo?.isRunning() == true

                (editComponent!!.getStaticEditView() as StaticModelRootView?)?.getModelCells()
                    ?.forEach {
                        it.getLayer()?.actions?.forEach { action ->
                            if (isAigcAsyncAction(action, editComponent!!)) {
                                aigcActionCount++
                            }
                        }
                    }
                // 开始进入第一次处理流程
                autoProcessEffect {
                    LogUtil.logInfo(
                        "ComponentAutoEffectJob",
                        "autoProcessEffect done. elapse ${System.currentTimeMillis() - now}ms checkAiGcJobId:$checkAiGcJobId"
                    )
                    val component = editComponent!!
                    var success = true
                    var faceDetectFailed = false
                    // Any unsuccessful result marks the pass as failed. A face-detection error
                    // code also sets faceDetectFailed.
                    component.getLayers().forEach {
                        val editResultList = component.getLayerActionsResultList(it.id)
                        for (result in editResultList) {
                            if (!result.getSuccess()) {
                                success = false
                                val algoResult = result.getCloudAlgoResult()
                                if (algoResult?.getErrorCode() == CloudErrorCode.FACE_DETECT_FAIL) {
                                    faceDetectFailed = true
                                    continue
                                }
                            }
                        }
                    }

                    // Overrides the Complete state set in autoProcessEffect with Failed and fires
                    // exactly one of the two failure callbacks.
                    if (!success) {
                        LogUtil.logWarn(
                            "ComponentAutoEffectJob",
                            "AIGC MV on Fail"
                        )
                        taskInfo?.setState(TaskState.Failed)
                        if (faceDetectFailed) {
                            callback?.onFaceDetectFailed()
                        } else {
                            callback?.onFailed()
                        }
                        return@autoProcessEffect
                    }

                    // For a resumed task the first pass only brings completedCount to 1, and the
                    // second pass brings it to 2 and fires onComplete; a fresh task completes on
                    // its first pass.
                    if (checkAiGcJobId) {
                        // 对应任务跑完了一个
                        completedCount++
                        if (completedCount > 1) {
                            callback?.onComplete()
                        }
                    } else {
                        callback?.onComplete()
                    }
                }

                if (checkAiGcJobId) {
                    (editComponent!!.getStaticEditView() as StaticModelRootView?)
                        ?.getModelCells()?.forEach { modelView ->
                            val curActions = modelView.getLayer()?.actions
                            if (!curActions.isNullOrEmpty()) {
                                for (action in curActions) {
                                }
                            }
                        }
                }
            }
        }
    }

    /**
     * Copies each enabled layer's filter into the element at the same index and stamps the layer
     * id on it. Layers beyond the element count are skipped.
     */
    private fun bindFilterParams() {
        val elements = taskInfo?.getElements()
        if (elements.isNullOrEmpty()) {
            return
        }
        val layerList = editComponent?.getEnabledLayers()?.toList() ?: return
        layerList.forEachIndexed { index, layer ->
            val layerId = layer.id
            val filterParam = editComponent?.getFilterEditParam(layerId, false) ?: return@forEachIndexed
            if (index >= taskInfo?.getElements()!!.size) return@forEachIndexed
            val element = taskInfo?.getElements()!![index]
            element.layerId = layerId
            element.filterPath = filterParam.filterPath
            element.tempFilterPath = filterParam.filterPath
            // A strength outside 0..1, for example 1.5, is stored as 0.75.
            element.getIntensityMap()[filterParam.filterPath] = if (filterParam.filterStrength in 0.0..1.0) {
                filterParam.filterStrength
            } else {
                0.75f
            }
        }
    }

    /**
     * Needs the container measured, and gives up if the template cannot be made local.
     */
    private fun initStaticEditConfig() {
        val width = containerLayout?.width?.toFloat() ?: return
        val height = containerLayout?.height?.toFloat() ?: return
        LogUtil.logInfo("ComponentAutoEffectJob", "initStaticEditConfig. w=$width, h=$height")
        val item = taskInfo ?: return
        val templateItem = item.getTemplateItem() ?: return
        if (!templateItem.ensureLocalPath(AppContextProvider.getApplication())) return

        // 默认置为初始ide状态
        if (!item.hasMultiJobIds()) {
            item.setState(TaskState.Idle)
        }
        if (item.hasMultiJobIds()) {
            layerJobIds = item.getMultiJobIds()!!
        }
        val config: IStaticEditConfig = StaticEditConfig(
            AppContextProvider.getApplication(),
            templateItem.localPath,
            false,
            templateItem.resIdStr,
            null,
            true,
            width,
            height,
            true,
            ProcessMode.STRICT,
            null,
            tCategory = templateItem.category,
            packageLevel = DeviceState.getDeviceLevel(AppContextProvider.getApplication()),
            userid = AppPreferences.getInstance().userId ?: "",
            signKey = DESUtil().getDec("P3ZDbjykUQU=")
        )
        config.userLevel = UserManager.getUserLevel()
        config.maskColor =
            AppContextProvider.getApplication().resources.getColor(R.color.mask_color)
        // The callback and async listener are set before setConfig, which leads to conditionReady.
        editComponent?.apply {
            setCallback(staticEditCallback)
            setAsyncActionListener(AsyncActionListener())
            setConfig(config)
        }
        // The container is hidden here; conditionReady later attaches the edit view into it.
        containerLayout!!.visibility = View.INVISIBLE
    }

    /**
     * 释放
     */
    fun release(release: Boolean) {
        // Resets counters, progress, job ids, task and callback, clears the saved task, then
        // releases the component. containerLayout and layerIds are left as they are.
        completedCount = 0
        averageProgress = 0
        layerJobIds.clear()
        layerProgressMap.clear()
        taskInfo = null
        callback = null
        aigcMode = false
        elementIndex = 0

        // 释放taskInfo
        TaskInfo.clearTask()
        // 释放组件
        releaseEditComponent(release)
    }

    /**
     * Unhooks the callback and auto-process block. Only release == true also clears the
     * component's source.
     */
    fun releaseEditComponent(release: Boolean) {
        editComponent?.setCallback(null)

        editComponent?.setAutoProcessBlock(null)

        if (release) {
            editComponent?.clearSource()
        }
    }


    /**
     * 设置图片到图层
     */
    private fun setResToLayer(index: Int, callback: () -> Unit) {
        // A missing element, effect path or layer id calls the callback at once, so the loading
        // chain still moves on.
        val curElements = (taskInfo?.getElements()?.get(index)?: return callback())
        val effect =
            curElements.localImageEffectPath ?: return callback()
        val layerId = layerIds.getOrNull(index) ?: return callback()
        // 视频处理
        if (effect.lowercase(Locale.ROOT).contains(".mp4")) {
            editComponent!!.setResToLayer(
                Pair(effect, curElements.localVideoThumbPath),
                layerId, callback
            )
        } else {
            // 图片处理
            editComponent!!.setResToLayer(Pair(effect, ""), layerId, callback)
        }
    }

    /**
     * Loads elements recursively, one per step, waiting 100 ms on the main thread before the next.
     * With three elements it loads indexes 0, 1 and 2; at index 3 it resets to 0 and calls the
     * callback.
     */
    private fun setResToLayerByDownElements(callback: () -> Unit) {
        val inputElements = taskInfo?.getElements()
        if (inputElements == null || elementIndex >= inputElements.size) {
            elementIndex = 0
            return callback()
        }
        LogUtil.logInfo("ComponentAutoEffectJob", "setResToLayerByBeforeDownElements index:$elementIndex")
        setResToLayer(elementIndex) {
            elementIndex += 1
            CoroutineScope(Dispatchers.Main).launch {
                delay(100)
                setResToLayerByDownElements(callback)
            }
        }
    }

    /**
     * Removes the view from any previous parent before adding it, since ViewGroup.addView throws
     * for a child that already has a parent.
     */
    private fun attachStaticEditView() {
        val view = (editComponent?.getStaticEditView() ?: return)
        val lp =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        (view.parent as ViewGroup?)?.removeView(view)
        if (containerLayout != null) {
            containerLayout!!.addView(view, lp)
            view.requestLayout()
        }
    }

    /**
     * When processing returns it clears the job ids, marks the task Complete and binds the filter
     * params, then calls the caller's block, which may still set Failed.
     */
    private fun autoProcessEffect(callback: () -> Unit) {
        LogUtil.logInfo(
            "ComponentAutoEffectJob",
            "autoProcessEffect."
        )

        editComponent?.autoProcessEffect {
            LogUtil.logInfo(
                "ComponentAutoEffectJob",
                "autoProcessEffect return--"
            )
            layerJobIds.clear()
            taskInfo?.setState(TaskState.Complete)
            bindFilterParams()
            Log.e("ComponentAutoEffectJob", "initFilterEditParams --")
            callback()
        }
    }


    /**
     * Attached to the component in initStaticEditConfig; it reads and writes the object's shared
     * fields.
     */
    class AsyncActionListener: ActionResultListener {
        override fun onActionError(layerId: String, reason: Int, msg: String?) {
            LogUtil.logWarn(
                "ComponentAutoEffectJob",
                "reason:$reason,msg:$msg"
            )
            // Each error is logged and reported as an event; no task state changes here.
            EventReporter.trackEvent("AI_painting_error")
        }

        override fun onUpdateProgress(layerId: String, jobId: String, progress: Float) {
            // On a layer's first update, the job id is written to both maps and the task is
            // persisted, so a later session can treat the task as resumed.
            if (!layerJobIds.containsKey(layerId)) {
                layerJobIds[layerId] = jobId
                if (taskInfo?.getMultiJobIds() != null) {
                    taskInfo?.getMultiJobIds()!![layerId] = jobId
                } else {
                    taskInfo?.setMultiJobIds(ConcurrentHashMap<String, String>().also {
                        it[layerId] = jobId
                    })
                }
                persistTaskInfo()
            }
            LogUtil.logWarn(
                "ComponentAutoEffectJob",
                "app onUpdateProgress:jobId:$jobId,progress:$progress"
            )
            // Averages with integer division, and the map always holds at least the entry just
            // written. For example, 40 and 81 give 121 / 2 = 60.
            layerProgressMap[layerId] = progress.toInt()
            var total = 0
            layerProgressMap.forEach { (_, progress) ->
                total += progress
            }
            averageProgress = total / layerProgressMap.size
            callback?.onProgress(averageProgress)
        }
    }

}
