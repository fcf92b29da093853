/*
 * Default handlers for filter, multi-exposure, outline, ROI segment, face ROI segment and segment
 * actions on a layer cell view, each written as an extension on StaticEditComponent. The filter,
 * multi-exposure, outline and both ROI paths add their ActionType to actionTypes once. Each then
 * starts asynchronous work keyed by the layer's task uid. When that work completes, the callback
 * compares the uid it started with against getTaskUid for the layer and drops the result if they
 * differ, so an older run cannot report. Results go to checkAutoActions as ActionResult values,
 * or, on the ROI failure paths, to handleAction followed by insertOrUpdateAction.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.CloudAlgoManager
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.view.StaticModelCellView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs once the result is saved and forwards the cloudResult captured when segmentation finished.
 */
private class RoiSegmentFaceResultCallback(
    private val callback: (IAction, String?, CloudAlgoResult?) -> Unit,
    private val action: IAction,
    private val taskUid: String?,
    private val cloudResult: CloudAlgoResult?,
) : () -> Unit {
    /**
     * Passes on the action, task uid and cloudResult fixed at construction, so the values reported
     * are the ones from when segmentation returned.
     */
    override fun invoke() {
        callback.invoke(action, taskUid, cloudResult)
    }
}

/**
 * 默认滤镜效果处理，未配置滤镜
 */
internal fun StaticEditComponent.handleDefaultFilter(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    // The contains check keeps duplicate FILTER entries out of actionTypes when this handler runs
    // more than once.
    if (!actionTypes.contains(ActionType.FILTER)) actionTypes.add(
        ActionType.FILTER
    )
    // The filter is applied to the layer's P2_1 bitmap. Without that bitmap the action fails at
    // once and no resource is fetched.
    val p21Bmp = getLayerP2_1BmpViaId(view.getLayerId())
    if (p21Bmp == null) {
        checkAutoActions(
            actions = actions,
            cellView = view,
            actionResult = ActionResult(false, action)
        )
        return
    }
    // action.path must be non-null here, or the !! throws. When the callback's taskUid no longer
    // matches the layer's current uid, the result belongs to an older task and is dropped without
    // any report.
    fetchResourcePath(
        getTaskUid(view.getLayerId()),
        ResType.FILTER,
        action.path!!,
    ) { path, taskUid ->
        if (taskUid != getTaskUid(view.getLayerId()))
            return@fetchResourcePath
        if (path != null) {
            var srcPath = path
            // Only one leading character is removed, so "/filters/a" becomes "filters/a" while
            // "//filters/a" keeps one slash.
            if (srcPath.startsWith("/")) {
                srcPath = srcPath.substring(1)
            }
            // The uid is read again from the layer. As just checked, it equals the callback's
            // taskUid. The filter is applied with a strength of 0.75f.
            handleLayerDefaultFilter(
                getTaskUid(view.getLayerId()),
                view.getLayerId(), true, srcPath, p21Bmp, 0.75f,
                FilterResultCallback(actions, view, action, this)
            )
        } else {
            // A null path means the filter resource was not found, so the action is reported as
            // failed.
            checkAutoActions(
                actions = actions,
                cellView = view,
                actionResult = ActionResult(false, action)
            )
        }
    }
}
/**
 * Completion for handleLayerDefaultFilter. It ignores the taskUid it receives, so it makes no
 * staleness check of its own.
 */
private class FilterResultCallback(
    private val actions: ArrayList<IAction>,
    private val view: IStaticCellView,
    private val action: IAction,
    private val component: StaticEditComponent,
) : (String?) -> Unit {
    override fun invoke(taskUid: String?) {
        // The filtered layer bitmap is shown through floatEdit only while the component is not
        // ready. The action is reported as successful either way.
        if (!component.isReady())
            // The same bitmap is passed as both frame arguments. Nothing is computed when the
            // layer has no P2_1 bitmap.
            component.getLayerP2_1BmpViaId(view.getLayerId())?.let { component.calculateFloatingFrame(view, it, it) }
        component.checkAutoActions(
            cellView = view,
            actions = actions,
            actionResult = ActionResult(true, action)
        )
    }
}

/**
 * 默认三连拍效果处理，未配置三连拍
 */
internal fun StaticEditComponent.handleDefaultMultiExp(
    p20Bmp: Bitmap?,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    if (!actionTypes.contains(ActionType.MULTIEXP)) actionTypes.add(
        ActionType.MULTIEXP
    )
    LogUtil.logD(logTag, "handleDefaultMultiExp")
    // A mutable ARGB_8888 copy is made. A null p20Bmp gives a null copy and an immediate failure,
    // so segmentation never runs.
    val copy = p20Bmp?.copy(Bitmap.Config.ARGB_8888, true)
    if (copy == null) {
        checkAutoActions(
            actions = actions,
            cellView = view,
            actionResult = ActionResult(false, action)
        )
        return
    }
    val maskBitmapPath = view.maskBitmapPath
    // An empty or null maskBitmapPath skips loading. A load that still yields null falls through
    // to the segmentation branch below.
    val maskBmp = if (TextUtils.isEmpty(maskBitmapPath)) {
        null
    } else {
        StaticModelUtil.loadBitmap(view.context, maskBitmapPath)
    }
    // A mask image from maskBitmapPath takes precedence. Segmentation runs only when no mask
    // loaded and config is set.
    if (maskBmp == null && config != null) {
        // Segmentation starts in a new Main-dispatcher coroutine, and the task uid must be
        // non-null, or the !! throws. The original p20Bmp is segmented, while the copy is kept for
        // the result callback.
        CoroutineScope(Dispatchers.Main).launch {
            LogUtil.logD("edit_param", "start handle MultiExpo")
            handleSegment(
                getTaskUid(view.getLayerId())!!,
                p20Bmp,
                view,
                config!!.maskColor,
                KSizeLevel.NONE,
                MultiExpResultCallback(copy, action, actions, view, this@handleDefaultMultiExp)
            )
        }
    } else if (maskBmp != null) {
        // The loaded mask is used with the copy directly, without segmenting.
        handleDefaultMultiexpWithoutUI(view, actions, action, copy, maskBmp)
    }
}

/**
 * Completion for handleSegment in the multi-exposure path. A result for an older task uid is
 * dropped without a report.
 */
private class MultiExpResultCallback(
    private val copy: Bitmap,
    private val action: IAction,
    private val actions: ArrayList<IAction>,
    private val view: IStaticCellView,
    private val component: StaticEditComponent,
) : (Bitmap?, Bitmap?, String?, CloudAlgoResult?) -> Unit {
    override fun invoke(
        bitmap: Bitmap?,
        src: Bitmap?,
        taskUid: String?,
        cloudResult: CloudAlgoResult?,
    ) {
        if (taskUid != component.getTaskUid(view.getLayerId())) return
        if (bitmap != null) {
            // On success the action is turned into a multi-exposure action. cloudResult must be
            // non-null here, or the !! throws.
            component.customHandleDefaultMultiexp(
                bitmap,
                actions,
                view,
                action,
                cloudResult!!
            )
        } else {
            component.checkAutoActions(
                cellView = view,
                actions = actions,
                actionResult = ActionResult(false, action)
            )
        }
    }
}

/**
 * 无ui调用效果
 */
internal fun StaticEditComponent.handleDefaultMultiexpWithoutUI(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
    srcBitmap: Bitmap,
    maskBitmap: Bitmap,
) {
    LogUtil.logD("edit_param", "start handle getResource")
    // Resolves the MULTIEXP resource for action.path, which must be non-null. A result for an
    // older task uid is dropped.
    fetchResourcePath(
        getTaskUid(view.getLayerId()),
        ResType.MULTIEXP, action.path!!
    ) { path, taskUid ->
        if (taskUid != getTaskUid(view.getLayerId()))
            return@fetchResourcePath
        LogUtil.logD("edit_param", "start handle MultiexpWithoutUI")
        if (path != null) {
            // The source bitmap, mask bitmap and resolved path go to applyMultiExpWithoutUI, which
            // reports back through MultiexpWithoutUiCallback.
            applyMultiExpWithoutUI(
                getTaskUid(view.getLayerId()),
                view, actions, action, srcBitmap, maskBitmap, path,
                MultiexpWithoutUiCallback(actions, view, this)
            )
        } else {
            // With no resource path, the failure is reported from a coroutine on uiScope rather
            // than directly inside the fetch callback.
            uiScope.launch {
                MultiexpWithoutUiFallback(
                    actions, view, action, this@handleDefaultMultiexpWithoutUI
                ).invoke()
            }
        }
    }
}

/**
 * Completion for applyMultiExpWithoutUI. Unlike the other callbacks here, it ignores layerId and
 * taskUid and makes no staleness check.
 */
private class MultiexpWithoutUiCallback(
    private val actions: ArrayList<IAction>,
    private val view: IStaticCellView,
    private val component: StaticEditComponent,
) : (String, ActionResult, String?) -> Unit {
    /**
     * Reports the action handed back by applyMultiExpWithoutUI, not the one this callback was
     * built with; a failed result is reported as it is.
     */
    override fun invoke(layerId: String, result: ActionResult, taskUid: String?) {
        if (!result.success) {
            component.checkAutoActions(cellView = view, actions = actions, actionResult = result)
            return
        }
        // On success no result bitmap is passed, and the action carried in the result is converted
        // into a multi-exposure action.
        component.customHandleDefaultMultiexp(
            resultBitmap = null,
            actions = actions,
            view = view,
            action = result.action,
            cloudResult = result.cloudAlgoResult
        )
    }
}

/**
 * Reports failure with a null cloud result. It is used when the MULTIEXP resource path is missing.
 */
private class MultiexpWithoutUiFallback(
    private val actions: ArrayList<IAction>,
    private val view: IStaticCellView,
    private val action: IAction,
    private val component: StaticEditComponent,
) : () -> Unit {
    override fun invoke() {
        component.checkAutoActions(
            cellView = view, actions = actions, actionResult = ActionResult(
                false, action, null
            )
        )
    }
}

/**
 * 自定义多次曝光，（三连拍到多次曝光）
 */
internal fun StaticEditComponent.customHandleDefaultMultiexp(
    resultBitmap: Bitmap?,
    actions: ArrayList<IAction>,
    view: IStaticCellView,
    action: IAction,
    cloudResult: CloudAlgoResult,
) {
    // The action is re-typed as MULTIEXP and then reported as successful along with the given
    // cloudResult.
    action.type = ActionType.MULTIEXP.type
    // Every "Doubleexposure" in the path is replaced, matching case. For example,
    // "fx/Doubleexposure/a" becomes "fx/ThreeExposure/a". Paths without that text, and null paths,
    // stay unchanged.
    action.path?.let {
        action.path =
            it.replace("Doubleexposure", "ThreeExposure")
    }
    checkAutoActions(view, actions, ActionResult(true, action, cloudResult))
}


/**
 * 默认描边效果处理，未配置描边效果
 */
internal fun StaticEditComponent.handleDefaultOutline(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    if (!actionTypes.contains(ActionType.OUTLINE)) actionTypes.add(
        ActionType.OUTLINE
    )
    // The ActionResult from handleLayerDefaultOutline is forwarded unchanged, so both success and
    // failure come from it. A result for an older task uid is dropped.
    handleLayerDefaultOutline(
        getTaskUid(view.getLayerId()),
        cellView = view,
        actions = actions,
        action = action
    ) { layerId, actionResult, taskUid ->
        if (getTaskUid(view.getLayerId()) != taskUid) return@handleLayerDefaultOutline
        checkAutoActions(
            cellView = view,
            actions = actions,
            actionResult = actionResult
        )
    }
}

/**
 * 默认深度人像效果处理，未配置深度效果
 */
internal fun StaticEditComponent.handleDefaultROISegment(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // config must be non-null, or the !! throws. The callback's ac argument is ignored, and this
    // handler's own action is reported as successful with the cloud result. Failures inside
    // applyRoiSegment are recorded there and never reach this callback.
    applyRoiSegment(
        getTaskUid(view.getLayerId()),
        view,
        config!!.maskColor,
        actions,
        action
    ) { ac, taskUid, cloudResult ->
        if (taskUid != getTaskUid(view.getLayerId())) return@applyRoiSegment
        checkAutoActions(
            cellView = view,
            actions = actions,
            actionResult = ActionResult(true, action, cloudResult)
        )
    }
}

/**
 * Segments the layer's P2_1 bitmap and saves the mask and source, calling callback only after the
 * save completes. Failures bypass the callback: they call handleAction and then record a failed
 * ActionResult through insertOrUpdateAction.
 */
internal fun StaticEditComponent.applyRoiSegment(
    taskUid: String?,
    view: IStaticCellView,
    maskColor: Int,
    actions: java.util.ArrayList<IAction>,
    action: IAction,
    callback: (ac: IAction, taskUid: String?, cloudResult: CloudAlgoResult?) -> Unit,
) {
    if (!actionTypes.contains(ActionType.ROI_SEGMENT)) actionTypes.add(
        ActionType.ROI_SEGMENT
    )
    LogUtil.logD("edit_param", "handleDefaultROISegment")
    // kSizeLevel stays NONE. It feeds both the blur kernel size in the config and the save step.
    var kSizeLevel = KSizeLevel.NONE
    val context = view.context
    val p21Bmp = getLayerP2_1BmpViaId(view.getLayerId())
    if (p21Bmp == null) {
        handleAction(actions = actions, cellView = view)
        insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }
    // Segmentation works on a mutable ARGB_8888 copy of the layer bitmap.
    val copyBmp = p21Bmp.copy(Bitmap.Config.ARGB_8888, true)
    // ComponentFactory must hold a segmentComponent, or the !! throws. In the config, all three
    // colour arguments are maskColor, alongside the fixed value 31.25f and the model path from
    // CloudAlgoManager.
    val segmentComponent = ComponentFactory.getInstance().segmentComponent!!
    val manager = CloudAlgoManager.getInstance()
    val model = manager.segmentPath
    segmentComponent.setSegmentConfig(SegmentConfig(
        context,
        maskColor,
        maskColor,
        maskColor,
        31.25f,
        model,
        segmentComponent.getSmoothBlurKsize(copyBmp, kSizeLevel)
    ))
    // The config is applied before this call, with its blur kernel size computed from copyBmp. A
    // result for an older task uid is dropped before anything is saved.
    segmentComponent.simpleRoiSegmentWithoutUI(
        context,
        copyBmp,
        maskColor,
        kSizeLevel,
        1
    ) { mask, _, src, cloudResult ->
        LogUtil.logD(logTag, "currentTaskUid:" + getTaskUid(view.getLayerId()))
        if (taskUid != getTaskUid(view.getLayerId())) return@simpleRoiSegmentWithoutUI
        // Saving needs both mask and source. If either is null, the action is recorded as failed
        // with whatever cloudResult came back.
        if (mask != null && src != null) {
            saveAutoROISegmentResultAsync(
                view,
                src,
                mask,
                kSizeLevel,
                RoiSegmentResultCallback(callback, action, taskUid, cloudResult)
            )
        } else {
            handleAction(
                actions = actions,
                cellView = view
            )
            insertOrUpdateAction(
                view.getLayerId(),
                ActionResult(false, action, cloudResult)
            )
        }
    }
}

/**
 * Runs once the result is saved and forwards the cloudResult captured when segmentation finished.
 */
private class RoiSegmentResultCallback(
    private val callback: (ac: IAction, taskUid: String?, cloudResult: CloudAlgoResult?) -> Unit,
    private val action: IAction,
    private val taskUid: String?,
    private val cloudResult: CloudAlgoResult?,
) : () -> Unit {
    /**
     * Forwards the values captured when segmentation returned, once the save completes.
     */
    override fun invoke() {
        callback.invoke(action, taskUid, cloudResult)
    }
}

/**
 * 默认深度人像效果处理，未配置深度效果
 */
internal fun StaticEditComponent.handleDefaultRoiSegmentFace(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // Same flow as handleDefaultROISegment, but through the face path. config must be non-null
    // here, and success is reported with this handler's own action.
    applyRoiSegmentFace(
        getTaskUid(view.getLayerId()),
        view,
        config!!.maskColor,
        actions,
        action
    ) { ac, taskUid, cloudResult ->
        if (taskUid != getTaskUid(view.getLayerId())) return@applyRoiSegmentFace
        checkAutoActions(
            cellView = view,
            actions = actions,
            actionResult = ActionResult(true, action, cloudResult)
        )
    }
}

/**
 * Face variant of applyRoiSegment. Before segmenting, it adds exits for a cell that already has a
 * mask path and for a cell without a face. Like applyRoiSegment, it records failures through
 * handleAction and insertOrUpdateAction rather than the callback.
 */
internal fun StaticEditComponent.applyRoiSegmentFace(
    taskUid: String?,
    view: IStaticCellView,
    maskColor: Int,
    actions: java.util.ArrayList<IAction>,
    action: IAction,
    callback: (ac: IAction, taskUid: String?, cloudResult: CloudAlgoResult?) -> Unit,
) {
    if (!actionTypes.contains(ActionType.ROI_SEGMENT_FACE)) actionTypes.add(
        ActionType.ROI_SEGMENT_FACE
    )
    LogUtil.logD("edit_param", "handleDefaultRoiSegmentFace")
    var kSizeLevel = KSizeLevel.NONE
    val context = view.context
    val p21Bmp = getLayerP2_1BmpViaId(view.getLayerId())
    if (p21Bmp == null) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }
    val copyBmp = p21Bmp.copy(Bitmap.Config.ARGB_8888, true)
    // A cell with a mask path counts as done: the action is recorded as successful without
    // segmenting, and callback is never called.
    if (!TextUtils.isEmpty(view.maskBitmapPath)) {
        handleAction(
            actions = actions,
            cellView = view
        )
        insertOrUpdateAction(
            view.getLayerId(),
            ActionResult(true, action)
        )
        return
    }
    // view must be a StaticModelCellView, or the cast throws. A cell with no face is recorded as
    // failed with FACE_DETECT_FAIL and is not segmented.
    if (!(view as StaticModelCellView).hasFace) {
        handleAction(
            actions = actions,
            cellView = view
        )
        insertOrUpdateAction(
            view.getLayerId(),
            ActionResult(
                false, action, CloudAlgoResult(
                    null,
                    false,
                    CloudErrorCode.FACE_DETECT_FAIL
                )
            )
        )
    } else {
        val segmentComponent = ComponentFactory.getInstance().segmentComponent!!
        val manager = CloudAlgoManager.getInstance()
        val model = manager.segmentPath
        // This is the same config as the ROI path, with route 3 set on it before it is applied.
        segmentComponent.setSegmentConfig(SegmentConfig(
            context,
            maskColor,
            maskColor,
            maskColor,
            31.25f,
            model,
            segmentComponent.getSmoothBlurKsize(copyBmp, kSizeLevel)
        ).also { it.setRoute(3) })
        // A result for an older task uid is dropped. Only a non-null mask leads to saving, and
        // srcBmp must then be non-null, or the !! throws.
        segmentComponent.simpleRoiFaceSegmentWithoutUI(
            context,
            copyBmp,
            maskColor,
            false
        ) { srcBmp, maskBmp, cloudResult ->
            LogUtil.logD(logTag, "currentTaskUid:" + getTaskUid(view.getLayerId()))
            if (taskUid != getTaskUid(view.getLayerId())) return@simpleRoiFaceSegmentWithoutUI
            if (maskBmp != null) {
                saveAutoRoiSegmentFaceResultAsync(
                    view,
                    srcBmp!!,
                    maskBmp,
                    kSizeLevel,
                    RoiSegmentFaceResultCallback(callback, action, taskUid, cloudResult)
                )
            } else {
                handleAction(
                    actions = actions,
                    cellView = view
                )
                insertOrUpdateAction(view.getLayerId(), ActionResult(false, action, cloudResult))
            }
        }
    }
}

/**
 * 默认分割效果处理，未配置分割效果
 */
internal fun StaticEditComponent.handleDefaultSegment(
    view: IStaticCellView,
    actions: java.util.ArrayList<IAction>,
    action: IAction
) {
    // handleLayerDefaultSegment receives the component itself as its first argument, and config
    // must be non-null. The ac argument is ignored, and success is reported with this handler's
    // own action whenever the callback's uid is current.
    handleLayerDefaultSegment(
        this,
        getTaskUid(view.getLayerId()),
        view,
        config!!.maskColor,
        actions,
        action
    ) { maskBmp, srcBmp, ac, taskUid, cloudResult ->
        if (taskUid != getTaskUid(view.getLayerId())) return@handleLayerDefaultSegment
        // While the component is not ready, both bitmaps must be non-null, or the !! throws. Once
        // it is ready, they are not read.
        if (!isReady()) {
            calculateFloatingFrame(view, maskBmp!!, srcBmp!!)
        }
        checkAutoActions(
            cellView = view, actions = actions, actionResult = ActionResult(true, action, cloudResult)
        )
    }
}
