package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.ViewGroup
import com.google.gson.JsonParseException
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.lanrovo.compoent.cloudalgo.common.CloudResult
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.staticedit.extension.dispatchParamEdit
import com.calnonex.component.staticedit.extension.dispatchParamEditDirect
import com.calnonex.component.staticedit.extension.notifyEditError
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Job

class StaticEditComponent : IStaticEditComponent, StaticModelRootView.EditUIListener,
    StrokeEditInterface,
    FilterEditInterface,
    DoubleExposEditInterface,
    STEditInterface,
    CutoutEditInterface,
    BgEditInterface,
    BokehEditInterface,
    BlurEditInterface,
    TextEditInterface,
    FloatEditInterface,
    SplitColorEditInterface,
    VideoSegmentInterface,
    TencentFaceDriverEditInterface,
    TencentFaceFusionEditInterface,
    AIGCEditInterface {

    private lateinit var logTag: String
    private var initJob: Job? = null
    private var rootView: StaticModelRootView? = null
    private var layerIndex: Int = 0
    private var callback: IStaticEditCallback? = null
    private var config: IStaticEditConfig? = null
    private lateinit var layerIds: List<String>
    private var lastTouchPoint: Point? = null
    private lateinit var actionResults: Map<String, List<ActionResult>>
    private var touchView: EditTouchView? = null
    private lateinit var actionTypes: List<ActionType?>
    private lateinit var paramEditCallbacks: CopyOnWriteArrayList<IParamEditCallback>
    private var rectView: RectView? = null
    private var visibilityCallback: ((Boolean) -> Unit)? = null

    override fun getCallback(): IStaticEditCallback? = callback

    override fun checkMask(
        layerId: String,
        maskColor: Int?,
        kSizeLevel: KSizeLevel,
        finishBlock: (CloudResult) -> Unit
    ) {
        val param = getEditParam().getLayerParam(layerId)
        // Segmentation runs only when no mask exists in any form: no in-memory bitmap, no mask
        // path and no original mask path.
        if (param.maskBmp == null && param.maskPath.isEmpty() && param.orgmaskPath.isEmpty()) {
            // No mask available yet: segment the user input to create one
            val cellView = getCellViewViaLayerId(layerId)
            // Without a cell view there is no context or input bitmap to segment. The check is
            // closed and CONTEXT_IS_NULL is returned.
            if (cellView == null) {
                getEditParam().finishMaskCheck(layerId)
                finishBlock.invoke(CloudResult(null, false, CloudErrorCode.CONTEXT_IS_NULL))
                return
            }
            val inputBmp = cellView.uerInputBmp
            if (inputBmp != null && !inputBmp.isRecycled) {
                val localImageSrcPath = cellView.staticElement.localImageSrcPath
                startCutoutSegment(
                    cellView.context,
                    layerId,
                    localImageSrcPath!!,
                    inputBmp,
                    maskColor,
                    kSizeLevel
                ) { result ->
                    val editParam = getEditParam().getLayerParam(layerId)
                    // A fresh mask was just segmented, so the cached p2 and p2_1 bitmaps are
                    // cleared. A later filterEdit then finds p2_1 null and reloads from
                    // inputBmpPath instead of reusing them.
                    editParam.p2 = null
                    editParam.p2_1 = null
                    saveParamEdit(layerId, true)
                    finishBlock.invoke(result)
                }
                return
            }
            getEditParam().finishMaskCheck(layerId)
            getEditParam().finishMaskCheck(layerId)
            finishBlock.invoke(CloudResult(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL))
            return
        }
        // A mask already exists, so the check is closed before the callback. The in-memory bitmap
        // is preferred over loading maskPath from disk.
        getEditParam().finishMaskCheck(layerId)
        if (param.maskBmp != null) {
            finishBlock.invoke(CloudResult(param.maskBmp, true, null))
        } else {
            finishBlock.invoke(
                CloudResult(StaticModelUtil.loadBitmap(getContext3(), param.maskPath), true, null)
            )
        }
    }

    override fun clearLayerEditParam(layerId: String) {
        getEditParam().clearLayerParam(layerId)
    }

    override fun getActionState(layerId: String, actionType: ActionType): ActionResult? {
        // If the layer has recorded results, only those are searched. When none match the type,
        // the result is null and the layer's declared actions are not consulted.
        if (actionResults.containsKey(layerId)) {
            actionResults[layerId]!!.forEach {
                if (it.action.type == actionType.type) {
                    return it
                }
            }
        } else {
            val view = getCellViewViaLayerId(layerId)
            val layer = view?.layer
            layer?.actions?.forEach {
                if (it.type == actionType.type) {
                    // A declared action with no recorded result is reported as not applied
                    // (false).
                    return ActionResult(false, it)
                }
            }
        }
        return null
    }

    override fun enableLayerViaId(layerId: String, isEnabled: Boolean) {
        // The text layer is only told about the change when the layer is being disabled.
        if (!isEnabled) {
            setTextLayerEnabled(layerId, isEnabled)
        }
        getRootView()?.findCellView(layerId)?.let {
            it.isEnabled = isEnabled
            it.translationTypeLayerViews.forEach { view -> (view as StaticModelCellView).isEnabled = false }
        }
    }

    override fun cutOutEdit(layId: String, kSizeLevel: KSizeLevel, isNeedIOResult: Boolean) {
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.SEGMENT,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val bitmap = currentView.uerInputBmp
        if (bitmap != null && !bitmap.isRecycled) {
            // The uid is captured before starting so the callback can tell whether this task is
            // still the latest one for the layer.
            val taskUid = getTaskUid(layId)
            startCutoutForCell(
                taskUid,
                currentView,
                layId,
                bitmap,
                getConfig2()?.maskColor,
                kSizeLevel,
                isNeedIOResult,
                onResult = { threedTaskUid, _ ->
                    if (threedTaskUid != getTaskUid(layId)) {
                        LogUtil.log("task_tag", "threedTaskUid:$threedTaskUid")
                        LogUtil.log("task_tag", "currentTaskUid:${getTaskUid(layId)}")
                        notifyEditError(
                            ActionType.SEGMENT,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@startCutoutForCell
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.SEGMENT)
                    dispatchParamEdit(layId, keepRatio)
                }
            )
        } else {
            notifyEditError(
                ActionType.SEGMENT,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    override fun filterEdit(
        layId: String,
        filterPath: String,
        strength: Float,
        onePixelGroup: ViewGroup,
        needIO: Boolean,
        isNeedDecrype: Boolean
    ) {
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.FILTER,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val editParam = getEditParam().getLayerParam(layId)
        // p2_1 is the cached source. If it is missing or recycled, the bitmap saved at
        // inputBmpPath is loaded instead. SOURCE_BMP_NULL is raised only if both fail.
        var segmentBitmap = editParam.p2_1
        val inputBitmap: Bitmap? = editParam.p2
        if (segmentBitmap == null || segmentBitmap.isRecycled) {
            if (!TextUtils.isEmpty(editParam.inputBmpPath)) {
                segmentBitmap = StaticModelUtil.loadBitmap(currentView.context, editParam.inputBmpPath)
            }
        }
        if (segmentBitmap != null && !segmentBitmap.isRecycled) {
            val bitmap = segmentBitmap
            val inputCache: Bitmap? = inputBitmap
            applyFilterWithView(
                getTaskUid(layId),
                layId,
                filterPath,
                strength,
                onePixelGroup,
                isNeedDecrype,
                currentView.context,
                bitmap,
                inputCache,
                needIO,
                onResult = { taskId ->
                    if (taskId != getTaskUid(layId)) {
                        notifyEditError(
                            ActionType.FILTER,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@applyFilterWithView
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.FILTER)
                    if (needIO) {
                        dispatchParamEdit(layId, keepRatio)
                    } else {
                        dispatchParamEditDirect(layId, keepRatio)
                    }
                }
            )
        } else {
            notifyEditError(
                ActionType.FILTER,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    override fun doubleExposureEdit(
        viewGroup: ViewGroup,
        layId: String,
        filterPath: String,
        strength: Float,
        mat: FloatArray,
        needIO: Boolean
    ) {
        val currentView = getCellViewViaLayerId(layId)
        if (currentView == null) {
            notifyEditError(
                ActionType.MULTIEXP,
                StaticEditError.LAYER_ID_ERROR
            )
            return
        }
        val editParam = getEditParam().getLayerParam(layId)
        var exposureBitmap = editParam.p2_1
        // If there is no usable cached bitmap, the image is loaded from the path stored for the
        // MULTIEXP action on this layer.
        if (exposureBitmap == null || exposureBitmap.isRecycled) {
            val doubleExposurePath =
                getEditParam().getActionPath(currentView.layerId, ActionType.MULTIEXP)
            exposureBitmap = StaticModelUtil.loadBitmap(currentView.context, doubleExposurePath)
        }
        if (exposureBitmap != null && !exposureBitmap.isRecycled) {
            val bitmap = exposureBitmap
            val taskUid = getTaskUid(layId)
            applyDoubleExposureEdit(
                taskUid,
                currentView.context,
                viewGroup,
                layId,
                filterPath,
                strength,
                bitmap,
                mat,
                needIO,
                onResult = { threedTaskUid ->
                    if (threedTaskUid != getTaskUid(layId)) {
                        notifyEditError(
                            ActionType.MULTIEXP,
                            StaticEditError.TASK_UID_ERROR
                        )
                        return@applyDoubleExposureEdit
                    }
                    val keepRatio = getEditParam().resolveActionType(layId, ActionType.MULTIEXP)
                    if (needIO) {
                        dispatchParamEdit(layId, keepRatio)
                    } else {
                        dispatchParamEditDirect(layId, keepRatio)
                    }
                }
            )
        } else {
            notifyEditError(
                ActionType.MULTIEXP,
                StaticEditError.SOURCE_BMP_NULL
            )
        }
    }

    /**
     * A missing class is rethrown as JsonParseException, so callers doing JSON parsing see a parse
     * error rather than ClassNotFoundException.
     */
    fun loadClassByName(className: String): Class<*> = try {
        Class.forName(className)
    } catch (e: ClassNotFoundException) {
        throw JsonParseException(e.message)
    }

    /**
     * Tears down everything clearAdjustSource does, plus the one-pixel group, callbacks, config,
     * the pending init job, session values and all edit params. After this the component holds no
     * layer state.
     */
    override fun clearSource() {
        if (getRootView()?.parent != null) {
            (getRootView()?.parent as ViewGroup).removeView(getRootView())
        }
        // The one-pixel group is only emptied and released when it is attached to a parent. A
        // detached group keeps its reference.
        if (onePixelGroup?.parent != null) {
            onePixelGroup?.removeAllViews()
            (onePixelGroup?.parent as ViewGroup).removeView(onePixelGroup)
            onePixelGroup = null
        }
        if (touchView?.parent != null) {
            (touchView?.parent as ViewGroup).removeView(touchView)
            touchView?.resetState()
            touchView = null
        }
        if (rectView?.parent != null) {
            (rectView?.parent as ViewGroup).removeView(rectView)
            rectView = null
        }
        releaseView()
        setCallback2(null)
        visibilityCallback = null
        // Cancelling the init job stops pending initialisation from running against the state
        // cleared below.
        initJob?.cancel()
        setConfig2(null)
        BaseGlobals.secondSessionValue = 0
        BaseGlobals.firstSessionValue = 0
        getEditParam().clearAll()
        paramEditCallbacks.clear()
    }

    /**
     * Detaches only the root, touch and rect views. Edit params, callbacks and config are kept.
     */
    override fun clearAdjustSource() {
        if (getRootView()?.parent != null) {
            (getRootView()?.parent as ViewGroup).removeView(getRootView())
        }
        if (touchView?.parent != null) {
            (touchView?.parent as ViewGroup).removeView(touchView)
            touchView?.resetState()
            touchView = null
        }
        if (rectView?.parent != null) {
            (rectView?.parent as ViewGroup).removeView(rectView)
            rectView = null
        }
    }

    override fun clearResForDefaultAction() {
        // Null entries in actionTypes are skipped.
        actionTypes.forEach {
            it?.let {
                clearActionRes(it)
            }
        }
    }

    override fun clearLayerBmpForReplace(layerId: String) {

        getEditParam().clearLayerBitmaps(layerId)

    }

    override fun copyTextLayerData(
        needDecrypt: Boolean,
        srcPath: String,
        targetPath: String,
        onResult: ((Boolean) -> Unit)?
    ) {
        // Without a config the copy is not attempted and false is reported at once.
        if (getConfig2() == null) {
            onResult?.invoke(false)
            return
        }
        applyTextEdit(
            needDecrypt,
            srcPath,
            targetPath
        ) { result -> onResult?.invoke(result) }
    }

    override fun deleteDyText(layerId: String) {
        // Without a config or root view the call does nothing. The status request passes an empty
        // callback, so its result is ignored.
        if (getConfig2() == null) {
            return
        }
        getRootView() ?: return
        requestTextLayerStatus(layerId) { }
    }
}
