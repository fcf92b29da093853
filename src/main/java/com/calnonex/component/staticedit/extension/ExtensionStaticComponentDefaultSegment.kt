/*
 * Runs the default automatic segmentation actions (clothes, face, sky) and the default sky filter
 * for one layer's cell view, as extensions of StaticEditComponent. Each handleDefault* wrapper
 * reads the layer's current task uid, starts the matching run* function, and calls
 * checkAutoActions only if that uid is still current when the work finishes, so results from a
 * replaced task are dropped. A run* function registers its action type and copies the layer
 * bitmap. It exits early through handleAction plus insertOrUpdateAction when there is no bitmap or
 * a mask path already exists; otherwise it configures the shared segment component and starts its
 * asynchronous segmentation. The result is checked against the task uid again before it is saved.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoResult
import com.lanrovo.compoent.cloudalgo.common.CloudResult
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
import com.calnonex.component.staticedit.view.StaticModelCellView

/**
 * Wrapper for clothes segmentation. It ignores the bitmaps returned by the run and only checks
 * that the task uid still matches before continuing. config must be non-null, because maskColor is
 * read through a non-null assertion.
 */
internal fun StaticEditComponent.handleDefaultSegmentClothes(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    // taskUid is captured now and handed back through the callback, so the comparison below
    // detects whether a newer task started for this layer while segmentation ran.
    runSegmentClothes(
        taskUid = getTaskUid(view.getLayerId()),
        view = view,
        maskColor = config!!.maskColor,
        actions = actions,
        action = action,
    ) { _, _, _, uid, d ->
        if (uid == getTaskUid(view.getLayerId())) {
            // Reached only on success. Failures are recorded inside runSegmentClothes, which does
            // not invoke this callback.
            checkAutoActions(view, actions, ActionResult(true, action, d))
        }
    }
}

/**
 * Core clothes run. callback fires only after the segmented result has been saved, and it receives
 * the transparent mask, the working bitmap copy, the action, the original taskUid and the cloud
 * result.
 */
internal fun StaticEditComponent.runSegmentClothes(
    taskUid: String?,
    view: IStaticCellView,
    maskColor: Int,
    actions: ArrayList<IAction>,
    action: IAction,
    callback: (Bitmap, Bitmap, IAction, String?, CloudAlgoResult?) -> Unit,
) {
    // Checking before adding keeps each action type in actionTypes once, even when this runs
    // repeatedly.
    if (!actionTypes.contains(ActionType.SEGMENT_CLOTHES)) {
        actionTypes.add(ActionType.SEGMENT_CLOTHES)
    }
    LogUtil.log("edit_param", "handleDefaultSegmentSky")
    // NONE is used both for the blur kernel size and when saving the result, so the two stay
    // consistent.
    val sizeLevel = KSizeLevel.NONE
    val context = view.getContext()

    val srcBmp = getLayerP2_1BmpViaId(view.getLayerId())
    // 如果图片为空，直接返回空
    if (srcBmp == null) {
        // Every early exit calls handleAction first and then records the ActionResult for this
        // layer. Here the result is false with no cloud result.
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }

    // The mutable ARGB_8888 copy, not the layer bitmap itself, is what segmentation works on and
    // what the callback later receives.
    val srcBmpTemp = srcBmp.copy(Bitmap.Config.ARGB_8888, true)

    // An existing mask path counts as success without running segmentation, so the result is true
    // with no cloud result attached.
    if (!TextUtils.isEmpty(view.getMaskBitmapPath())) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(true, action))
        return
    }

    // 开始检测抠图
    ComponentFactory.getInstance().getSegmentComponent()!!.apply {

        var segmentPath = CloudAlgoManager.getInstance().segmentPath

        // The kernel size is derived from the working copy's size and sizeLevel.
        val smoothBlurKsize = getSmoothBlurKsize(srcBmpTemp, sizeLevel)

        // maskColor fills all three colour arguments.
        val segmentConfig = SegmentConfig(
            context,
            maskColor,
            maskColor,
            maskColor,
            31.25f,
            segmentPath, smoothBlurKsize
        )
        // Route value differs per segmentation kind: 6 here, 3 for face, 2 for sky.
        segmentConfig.setRoute(6)
        // The config is set on the component from ComponentFactory before segmentation starts, so
        // the call below runs with it.
        setSegmentConfig(segmentConfig)

        simpleClothesSegmentWithoutUI(context, srcBmpTemp, maskColor) { maskBmp, transMaskBmp, d ->
            LogUtil.log(logTag, "currentTaskUid:${getTaskUid((view.getLayerId()))}")
            // If the layer's task uid changed meanwhile, the result is discarded and nothing is
            // recorded for this run.
            if (taskUid == getTaskUid(view.getLayerId())) {
                // Both masks must be present; if either is null, the run is treated as a failure.
                if (maskBmp != null && transMaskBmp != null) {
                    // 使用背景图和抠图图片做一次叠加
                    saveAutoSegmentClothesResultAsync(
                        view,
                        transMaskBmp,
                        srcBmpTemp,
                        maskBmp,
                        sizeLevel,
                        callback = {
                            callback(
                                transMaskBmp,
                                srcBmpTemp,
                                action,
                                taskUid,
                                d
                            )
                        }
                    )
                } else {
                    // Failure keeps the cloud result d so the recorded ActionResult carries the
                    // error details.
                    handleAction(view, actions)
                    insertOrUpdateAction(view.getLayerId(), ActionResult(false, action, d))
                }
            }
        }
    }
}

/**
 * Face counterpart of handleDefaultSegmentClothes, with the same uid check before
 * checkAutoActions.
 */
internal fun StaticEditComponent.handleDefaultSegmentFace(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    runSegmentFace(
        taskUid = getTaskUid(view.getLayerId()),
        view = view,
        maskColor = config!!.maskColor,
        actions = actions,
        action = action,
    ) { _, _, _, uid, d ->
        if (uid == getTaskUid(view.getLayerId())) {
            checkAutoActions(view, actions, ActionResult(true, action, d))
        }
    }
}

/**
 * Same flow as runSegmentClothes, plus a face-presence check before segmentation, which uses route
 * 3 and simpleFaceSegmentWithoutUI.
 */
internal fun StaticEditComponent.runSegmentFace(
    taskUid: String?,
    view: IStaticCellView,
    maskColor: Int,
    actions: ArrayList<IAction>,
    action: IAction,
    callback: (Bitmap, Bitmap, IAction, String?, CloudAlgoResult?) -> Unit,
) {
    if (!actionTypes.contains(ActionType.SEGMENT_FACE)) {
        actionTypes.add(ActionType.SEGMENT_FACE)
    }
    LogUtil.log("edit_param", "handleDefaultSegmentFace")
    val sizeLevel = KSizeLevel.NONE

    val context = view.getContext()

    val srcBmp = getLayerP2_1BmpViaId(view.getLayerId())
    // 如果图片为空，直接返回空
    if (srcBmp == null) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }

    val srcBmpTemp = srcBmp.copy(Bitmap.Config.ARGB_8888, true)

    if (!TextUtils.isEmpty(view.getMaskBitmapPath())) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(true, action))
        return
    }

    // 检查人脸，如果没人脸就直接返回
    if (!(view as StaticModelCellView).hasFace) {
        // The view must be a StaticModelCellView for the cast above. When hasFace is false, the
        // run fails without calling segmentation.
        handleAction(view, actions)
        // The failure carries a CloudResult with FACE_DETECT_FAIL, so the caller sees a
        // face-detection error rather than a bare false.
        insertOrUpdateAction(
            view.getLayerId(),
            ActionResult(
                false,
                action,
                CloudResult(null, false, CloudErrorCode.FACE_DETECT_FAIL)
            )
        )
        return
    }

    // 开始检测抠图
    ComponentFactory.getInstance().getSegmentComponent()!!.apply {

        var segmentPath = CloudAlgoManager.getInstance().segmentPath

        val smoothBlurKsize = getSmoothBlurKsize(srcBmpTemp, sizeLevel)

        val segmentConfig = SegmentConfig(
            context,
            maskColor,
            maskColor,
            maskColor,
            31.25f,
            segmentPath, smoothBlurKsize
        )
        segmentConfig.setRoute(3)
        setSegmentConfig(segmentConfig)

        simpleFaceSegmentWithoutUI(context, srcBmpTemp, maskColor, false) { maskBmp, transMaskBmp, d ->
            LogUtil.log(logTag, "currentTaskUid:${getTaskUid((view.getLayerId()))}")
            // Stale results are dropped here, as in the clothes variant.
            if (taskUid == getTaskUid(view.getLayerId())) {
                if (maskBmp != null && transMaskBmp != null) {
                    // 使用背景图和抠图图片做一次叠加
                    saveAutoSegmentFaceResultAsync(
                        view,
                        transMaskBmp,
                        srcBmpTemp,
                        maskBmp,
                        sizeLevel,
                        callback = {
                            callback(
                                transMaskBmp,
                                srcBmpTemp,
                                action,
                                taskUid,
                                d
                            )
                        }
                    )
                } else {
                    handleAction(view, actions)
                    // Records failure with the returned cloud result when either mask is missing.
                    insertOrUpdateAction(view.getLayerId(), ActionResult(false, action, d))
                }
            }
        }
    }
}

/**
 * Sky counterpart of the other wrappers. checkAutoActions runs only if the task uid is unchanged.
 */
internal fun StaticEditComponent.handleDefaultSegmentSky(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    runSegmentSky(
        taskUid = getTaskUid(view.getLayerId()),
        view = view,
        maskColor = config!!.maskColor,
        actions = actions,
        action = action,
    ) { _, _, _, uid, d ->
        if (uid == getTaskUid(view.getLayerId())) {
            checkAutoActions(view, actions, ActionResult(true, action, d))
        }
    }
}

/**
 * Same flow as runSegmentClothes, but with route 2, simpleSkySegmentWithoutUI and
 * saveAutoSegmentSkyResultAsync.
 */
internal fun StaticEditComponent.runSegmentSky(
    taskUid: String?,
    view: IStaticCellView,
    maskColor: Int,
    actions: ArrayList<IAction>,
    action: IAction,
    callback: (Bitmap, Bitmap, IAction, String?, CloudAlgoResult?) -> Unit,
) {
    if (!actionTypes.contains(ActionType.SEGMENT_SKY)) {
        actionTypes.add(ActionType.SEGMENT_SKY)
    }
    LogUtil.log("edit_param", "handleDefaultSegmentSky")
    val sizeLevel = KSizeLevel.NONE

    val context = view.getContext()

    val srcBmp = getLayerP2_1BmpViaId(view.getLayerId())
    // 如果图片为空，直接返回空
    if (srcBmp == null) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }

    val srcBmpTemp = srcBmp.copy(Bitmap.Config.ARGB_8888, true)

    if (!TextUtils.isEmpty(view.getMaskBitmapPath())) {
        handleAction(view, actions)
        insertOrUpdateAction(view.getLayerId(), ActionResult(true, action))
        return
    }

    // 开始检测抠图
    ComponentFactory.getInstance().getSegmentComponent()!!.apply {

        var segmentPath = CloudAlgoManager.getInstance().segmentPath

        val smoothBlurKsize = getSmoothBlurKsize(srcBmpTemp, sizeLevel)

        val segmentConfig = SegmentConfig(
            context,
            maskColor,
            maskColor,
            maskColor,
            31.25f,
            segmentPath, smoothBlurKsize
        )
        // Route 2 selects the sky variant for the shared segment component.
        segmentConfig.setRoute(2)
        setSegmentConfig(segmentConfig)

        simpleSkySegmentWithoutUI(context, srcBmpTemp, maskColor) { maskBmp, transMaskBmp, d ->
            LogUtil.log(logTag, "currentTaskUid:${getTaskUid((view.getLayerId()))}")
            // Results for a task uid that is no longer current are ignored and leave no recorded
            // action.
            if (taskUid == getTaskUid(view.getLayerId())) {
                if (maskBmp != null && transMaskBmp != null) {
                    // 使用背景图和抠图图片做一次叠加
                    saveAutoSegmentSkyResultAsync(
                        view,
                        transMaskBmp,
                        srcBmpTemp,
                        maskBmp,
                        sizeLevel,
                        callback = {
                            callback(
                                transMaskBmp,
                                srcBmpTemp,
                                action,
                                taskUid,
                                d
                            )
                        }
                    )
                } else {
                    handleAction(view, actions)
                    insertOrUpdateAction(view.getLayerId(), ActionResult(false, action, d))
                }
            }
        }
    }
}

/**
 * Resolves the sky filter resource named by action.path, which must be non-null, then applies it
 * to the layer.
 */
internal fun StaticEditComponent.handleDefaultSkyFilter(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
) {
    // The resource fetch is keyed by the current task uid, and that key comes back as uid so the
    // completion can detect a stale task.
    fetchResourcePath(
        key = getTaskUid(view.getLayerId()),
        resType = ResType.SKY_FILTER,
        resName = action.path!!,
    ) { path, uid ->
        Log.d(logTag, "finish do Sky Filter Res $path")

        // A stale uid skips applying the filter entirely.
        if (uid == getTaskUid(view.getLayerId())) {
            // When path is null, nothing is applied or recorded and checkAutoActions is not
            // called.
            if (path != null) {
                // A fresh task uid is read at this point, and config!!.maskColor is passed as
                // size. On completion, checkAutoActions records success with no cloud result.
                handleLayerDefaultSkyFilter(
                    component = this,
                    taskUid = getTaskUid(view.getLayerId()),
                    view = view,
                    size = config!!.maskColor,
                    actions = actions,
                    action = action,
                    path = path,
                    callback = { _, _, _, _ ->
                        checkAutoActions(view, actions, ActionResult(true, action))
                    }
                )
            }
        }
    }
}
