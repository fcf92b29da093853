/*
 * Runs the default per-layer effects of the static editor (split colours, video segment,
 * segmentation, sky filter and a face-driven effect); each one takes a single action from a list
 * of automatic actions and reports its outcome back to the component. Most entry points first
 * record the action's type in the component's action-type list, then fetch the layer bitmap, run
 * the work, and finish through checkAutoActions or through handleAction plus insertOrUpdateAction.
 * Several asynchronous steps capture the layer's task uid when they start and compare it with
 * getTaskUid again on return, so a result for a layer whose task has since changed is dropped. The
 * private extension functions at the end build the callbacks that these steps hand on.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.text.TextUtils
import android.util.Log
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.CloudAlgoManager
import com.lanrovo.compoent.cloudalgo.common.CloudAlgoInfo
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.res.bean.ResType
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapSaver
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.StaticEditComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * 处理SPLITCOLORS
 */
internal fun handleDefaultSplitColors(
    component: StaticEditComponent,
    bitmap: Bitmap?,
    view: IStaticCellView,
    size: Int,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // 记录action
    val actionTypes = component.getActionTypes()
    // The type is added only when absent, so repeated actions of one type leave a single entry in
    // the list.
    if (!actionTypes.contains(ActionType.SPLITCOLORS)) {
        actionTypes.add(ActionType.SPLITCOLORS)
    }
    LogUtil.log(component.logTag, "handleDefaultSplitColors")

    // Without a source bitmap the action is reported as failed at once, and no mask or resource is
    // looked up.
    if (bitmap == null) {
        component.checkAutoActions(
            view,
            actions,
            ActionResult(false, action)
        )
        return
    }
    // 是否需要获取当前mask bitmap
    val maskBitmap: Bitmap? =
        if (action.maskEnable != 1) null
        else if (!TextUtils.isEmpty(view.maskBitmapPath)) BitmapFactory.decodeFile(view.maskBitmapPath) else null
    // A mask is wanted (maskEnable is 1) but none could be read, either because the path is empty
    // or because decoding returned null. Segmentation therefore runs first on the main thread with
    // KSizeLevel.NONE, and its result continues through onSplitColorsResult. When maskEnable is
    // not 1, maskBitmap stays null and the split goes ahead with no mask.
    if (maskBitmap == null && action.maskEnable == 1) {
        CoroutineScope(Dispatchers.Main).launch {
            component.handleSegment(
                component.getTaskUid(view.getLayerId()),
                bitmap,
                view,
                size,
                KSizeLevel.NONE,
                component.onSplitColorsResult(view, actions, action, bitmap)
            )
        }
        return
    }
    handleDefaultSplitColorsWithoutUI(
        component,
        view,
        actions,
        action,
        bitmap,
        maskBitmap
    )
}

/**
 * Reached either directly with a decoded or null mask, or after segmentation through
 * onSplitColorsResult.
 */
internal fun handleDefaultSplitColorsWithoutUI(
    component: StaticEditComponent,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
    bitmap: Bitmap,
    maskBitmap: Bitmap?
) {
    // The resource for the action's path is fetched under the layer's current task uid. The
    // callback compares that uid with the layer's uid at return time and drops the result if they
    // differ, so an older request cannot apply over a newer one. action.path must be non-null, or
    // the call throws.
    component.fetchResourcePath(
        component.getTaskUid(view.getLayerId()),
        ResType.SPLITCOLORS,
        action.path!!
    ) { path, currentTaskUid ->
        if (currentTaskUid != component.getTaskUid(view.getLayerId())) {
            return@fetchResourcePath
        }
        if (path != null) {
            component.applySplitColors(
                component.getTaskUid(view.getLayerId()),
                view,
                action,
                path,
                bitmap,
                maskBitmap,
                component.splitColorsActionResult(
                    view,
                    actions,
                    action,
                    path
                )
            )
        } else {
            // No resource path was found, so the action is reported as failed.
            component.checkAutoActions(
                view, actions, ActionResult(false, action)
            )
        }
    }
}

/**
 * 处理VIDEO SEGMENT
 */
internal fun handleDefaultVideoSegment(
    component: StaticEditComponent,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // 记录action
    val actionTypes = component.getActionTypes()
    if (!actionTypes.contains(ActionType.VIDEO_SEGMENT)) {
        actionTypes.add(ActionType.VIDEO_SEGMENT)
    }
    // The layer bitmap is read on the IO dispatcher, and the segment call then runs back on the
    // main thread. The bitmap may be null and is passed on as it is.
    CoroutineScope(Dispatchers.Main).launch {
        val bitmap = async(Dispatchers.IO) {
            component.getLayerP2_1BmpViaId(view.getLayerId())
        }.await()
        component.handleLayerDefaultVideoSegment(
            component.getTaskUid(view.getLayerId()),
            bitmap,
            view,
            actions, action,
            HandleAIGCCallback(component, view, actions)
        )
    }
}

// 处理分割任务
internal fun handleLayerDefaultSegment(
    component: StaticEditComponent,
    taskUid: String?,
    view: IStaticCellView,
    size: Int,
    actions: ArrayList<IAction>,
    action: IAction,
    callback: (bitmap: Bitmap?, maskBitmap: Bitmap?, action: IAction, taskUid: String?, info: CloudAlgoInfo?) -> Unit
) {
    LogUtil.log("edit_param", "handleDefaultSegment")
    // Maps action.smooth to a smoothing level by id. Any value that matches none of LOW, MIDDLE or
    // HIGH gives NONE.
    val level = when (action.smooth) {
        KSizeLevel.LOW.id -> KSizeLevel.LOW
        KSizeLevel.MIDDLE.id -> KSizeLevel.MIDDLE
        KSizeLevel.HIGH.id -> KSizeLevel.HIGH
        else -> KSizeLevel.NONE
    }

    val context = view.context
    var bitmap = component.getLayerP2_1BmpViaId(view.getLayerId())
    // Without a layer bitmap, the remaining actions are handed on and this action is stored as
    // failed.
    if (bitmap == null) {
        component.handleAction(view, actions)
        // 插入当前的action
        component.insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }
    // A mutable ARGB_8888 copy is segmented, so the bitmap returned for the layer is not drawn
    // into.
    bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    // A layer that already has a mask path counts as segmented: the action is stored as successful
    // and no new segmentation runs.
    if (!TextUtils.isEmpty(view.maskBitmapPath)) {
        component.handleAction(view, actions)
        // 插入当前的action
        component.insertOrUpdateAction(
            view.getLayerId(),
            ActionResult(true, action)
        )
        return
    }
    // getSegmentComponent must return a component here, or the !! throws.
    val segmentComponent = ComponentFactory.instance.getSegmentComponent()!!
    val algoConfigPath = CloudAlgoManager.getInstance().segmentPath
    // The config passes size for three dimensions and a blur kernel size derived from the bitmap
    // and the chosen level. It is set before simpleSegmentWithoutUI so that this run uses it.
    segmentComponent.setSegmentConfig(
        SegmentConfig(
            context,
            size,
            size,
            size,
            31.25F,
            algoConfigPath,
            segmentComponent.getSmoothBlurKsize(bitmap, level)
        )
    )
    segmentComponent.simpleSegmentWithoutUI(
        context, bitmap, size, level, 1
    ) { src, msk, use, info ->
        LogUtil.log(component.logTag, "currentTaskUid:${component.getTaskUid(view.getLayerId())}")
        // Results that come back after the layer's task uid has changed are ignored.
        if (taskUid != component.getTaskUid(view.getLayerId())) {
            return@simpleSegmentWithoutUI
        }
        // Any missing output (source, mask or the third result) marks the action as failed and
        // keeps the cloud algorithm info.
        if (src == null || msk == null || use == null) {
            component.handleAction(view, actions)
            component.insertOrUpdateAction(
                view.getLayerId(),
                ActionResult(false, action, info)
            )
            return@simpleSegmentWithoutUI
        }

        // The segmentation result is saved first, and only after saving does
        // handleLayerDefaultSegmentResult pass the mask and the copied bitmap on to the callback.
        component.saveAutoSegmentResultAsync(
            view, msk, use, bitmap, src, level,
            component.handleLayerDefaultSegmentResult(callback, msk, bitmap, action, taskUid, info)
        )
    }
}

internal fun handleLayerDefaultSkyFilter(
    component: StaticEditComponent,
    taskUid: String?,
    view: IStaticCellView,
    size: Int,
    actions: ArrayList<IAction>,
    action: IAction,
    path: String,
    callback: (bitmap: Bitmap?, maskBitmap: Bitmap?, action: IAction, taskUid: String?) -> Unit
) {
    // 记录action
    val actionTypes = component.getActionTypes()
    if (!actionTypes.contains(ActionType.SKY_FILTER)) {
        actionTypes.add(ActionType.SKY_FILTER)
    }
    val context = view.context
    val p2Bitmap = view.p2Bitmap
    // Sky filtering reads view.p2Bitmap directly rather than loading the layer bitmap by id.
    // Without it, the remaining actions are handed on and the action is stored as failed.
    if (p2Bitmap == null) {
        component.handleAction(view, actions)
        component.insertOrUpdateAction(view.getLayerId(), ActionResult(false, action))
        return
    }
    val bitmap = p2Bitmap.copy(Bitmap.Config.ARGB_8888, true)
    val segmentComponent = ComponentFactory.instance.getSegmentComponent()!!
    val algoConfigPath = CloudAlgoManager.getInstance().segmentPath
    // The sky run uses route 2 and the NONE smoothing id, in place of a kernel size derived from
    // the bitmap.
    segmentComponent.setSegmentConfig(
        SegmentConfig(
            context, size, size, size, 31.25F, algoConfigPath, KSizeLevel.NONE.id
        ).apply { setRoute(2) }
    )
    segmentComponent.simpleSkySegmentWithoutUI(
        context,
        bitmap,
        size
    ) { src, msk, info ->
        if (src == null || msk == null) {
            // When source or mask is missing, the caller's callback receives nulls for both
            // bitmaps.
            callback(null, null, action, taskUid)
            Log.d(component.logTag, "finish do Sky Filter")
            return@simpleSkySegmentWithoutUI
        }

        // 加载sky.jpg
        val skyBmp = BitmapUtils.loadBitmap(context, "$path/sky.jpg", true)
        val mPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The sky.jpg image from the resource directory is scaled to the mask's size, and the
        // segmented source is then drawn over it at the origin with anti-aliasing and bitmap
        // filtering. skyBmp must load, or the !! throws.
        val newBmp =
            BitmapSaver.scale(skyBmp!!, msk.width, msk.height)
        val cv = Canvas(newBmp)
        cv.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        cv.drawBitmap(src, 0f, 0f, mPaint)
        if (newBmp != null) {
            // The composite is saved together with the source and mask, and once saving completes,
            // handleLayerDefaultSkyFilterResult reports the action as successful.
            component.saveAutoSkyResultAsync(
                view, src, msk, newBmp, path,
                component.handleLayerDefaultSkyFilterResult(view, actions, action, info)
            )
        } else {
            component.checkAutoActions(view, actions, ActionResult(false, action, info))
        }
        Log.d(component.logTag, "finish do Sky Filter")
    }

}

/**
 * Unlike the other entry points, this one records the action's own getActionType() and skips
 * recording when that is null.
 */
internal fun handleTencentFaceDriven(
    component: StaticEditComponent,
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // 记录action
    action.getActionType()?.let { actionType ->
        if (!component.getActionTypes().contains(actionType)) {
            component.getActionTypes().add(actionType)
        }
    }
    // The layer bitmap is loaded on IO. The main-thread step also resolves the layer's P2 path,
    // which needs component.context to be non-null.
    CoroutineScope(Dispatchers.Main).launch {
        val bitmap = async(Dispatchers.IO) {
            component.getLayerP2_1BmpViaId(view.getLayerId())
        }.await()
        component.handleLayerDefaultTencentFaceDriven(
            component.getTaskUid(view.getLayerId()),
            bitmap,
            component.resolveP2Path(component.context!!, view.getLayerId()),
            view,
            actions,
            action,
            HandleAIGCCallback(component, view, actions)
        )
    }
}

/**
 * The step that runs once the default segment result is saved: hands the mask and the source on.
 */
private fun StaticEditComponent.handleLayerDefaultSegmentResult(
    callback: (bitmap: Bitmap?, maskBitmap: Bitmap?, action: IAction, taskUid: String?, info: CloudAlgoInfo?) -> Unit,
    mask: Bitmap,
    source: Bitmap,
    action: IAction,
    taskUid: String?,
    info: CloudAlgoInfo?
): () -> Unit = { callback(mask, source, action, taskUid, info) }

/**
 * The step that runs once the sky filter result is saved: the action is reported as done.
 */
private fun StaticEditComponent.handleLayerDefaultSkyFilterResult(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
    info: CloudAlgoInfo?
): () -> Unit = { checkAutoActions(view, actions, ActionResult(true, action, info)) }

/**
 * The segmentation step of a split-colours action that wants a mask: with the mask, the colours are
 * split; without one, the action is reported as failed.
 */
private fun StaticEditComponent.onSplitColorsResult(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
    bitmap: Bitmap
): (Bitmap?, Bitmap?, String?, CloudAlgoInfo?) -> Unit = { mask, _, taskUid, info ->
    if (taskUid == getTaskUid(view.getLayerId())) {
        // A mask from segmentation goes on to the resource-fetch step together with the original
        // bitmap. Results for an outdated task uid are dropped without any report.
        if (mask != null) {
            handleDefaultSplitColorsWithoutUI(this, view, actions, action, bitmap, mask)
        } else {
            checkAutoActions(view, actions, ActionResult(false, action, info))
        }
    }
}

/**
 * Keeps the split-colours result of an action on its layer, then reports the action as done.
 */
private fun StaticEditComponent.splitColorsActionResult(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction,
    path: String
): (Bitmap, String?) -> Unit = { result, taskUid ->
    if (taskUid == getTaskUid(view.getLayerId())) {
        // The result is stored with the fixed arguments "", 1.0f and true, together with the
        // action's angle, color and spread, each of which must be non-null.
        setSplitColorParams(
            view.getLayerId(), result, path, "", 1.0f,
            action.angle!!, action.color!!, action.spread!!, true
        )
        checkAutoActions(view, actions, ActionResult(true, action))
    }
}
