package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.util.Log
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.component.edit.param.BgEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.base.utils.BitmapScaleUtil
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.extension.checkAutoActions
import com.calnonex.component.staticedit.extension.dispatchActionResult
import com.calnonex.component.staticedit.extension.notifyEditError
import com.calnonex.component.staticedit.extension.prepareNextAction
import com.calnonex.component.staticedit.extension.startNextAction
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.StaticModelRootView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Static edit component. It routes each edit action for a layer and chains to that layer's next
 * action, either starting it or preparing it.
 */
class StaticEditComponent : IStaticEditComponent,
    StaticModelRootView.EditUIListener,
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

    private val logTag = "StaticEditComponent"

    private var layerIndex: Int = 0

    private var callback: IStaticEditCallback? = null
    private var editListener: EditListener? = null

    private var config: IStaticEditConfig? = null

    private var lastTouchPoint: Point? = null

    // view
    private var rootView: StaticModelRootView? = null
    private var touchView: EditTouchView? = null

    private var context: Context? = null

    private var layerIds: List<String>? = null
    private var processedLayerIds: List<String>? = null

    private var layout: Layout? = null

    private var editMode: Int = 0

    override fun getProcessedLayerIds(): List<String>? {
        return processedLayerIds
    }

    override fun getRootView(): StaticModelRootView? {
        return rootView
    }

    override fun addDyTextLayer(
        isNew: Boolean,
        dyConfig: IDynamicTextConfig,
        callback: ((layerId: String) -> Unit)?
    ) {
        val fileName = dyConfig.effectPath?.substringAfterLast("/")
        // "-1" tells the caller no layer was added. This happens when the text is empty or the
        // component has no config or root view.
        if (dyConfig.text.isNullOrEmpty() || getConfig() == null || getRootView() == null) {
            callback?.invoke("-1")
            return
        }
        val layerId = rootView!!.generateLayerId()
        applyTextLayerConfig(isNew, layerId, fileName, layout, dyConfig) { callback?.invoke(layerId) }
    }

    override fun autoProcessEffect(onResult: ((Boolean) -> Unit)?) {
        // Auto actions run on the IO dispatcher, so this call returns at once and the result comes
        // through onResult.
        CoroutineScope(Dispatchers.IO).launch {
            checkAutoActions(onResult)
        }
    }

    fun loadInputBitmap(appContext: Context, layerId: String): Bitmap? {
        var inputBmpPath = getEditParam().getLayerParam(layerId).inputBmpPath
        // With no stored input path, the cell's local image target path is used instead.
        if (inputBmpPath.isEmpty()) {
            inputBmpPath = getCellViewViaLayerId(layerId)?.staticElement?.localImageTargetPath.toString()
        }
        if (!TextUtils.isEmpty(inputBmpPath)) {
            return StaticModelUtil.loadBitmap(appContext, inputBmpPath)
        }
        return null
    }

    override fun bgEdit(layId: String, bgPath: String, autoNext: Boolean) {
        val param = getEditParam().getLayerParam(layId)
        // With no path and no cached bitmap there is no background to apply. The BG step is
        // skipped and the chain goes on to the next action.
        if (bgPath.isEmpty() && param.bgBmp == null) {
            LogUtil.logD("edit_param", "bgPath is null,start to next Action")
            startNextAction(layId, null)
        } else {
            LogUtil.logD("edit_param", "Ready to do BG")
            // bgPath is stored before the checks below, so it stays set even when a later check
            // fails.
            param.bgPath = bgPath
            val cellView = getCellViewViaLayerId(layId)
            if (cellView == null) {
                notifyEditError(ActionType.BG, StaticEditError.LAYER_ID_ERROR)
                return
            }
            val p2 = param.p2
            if (p2 == null || p2.isRecycled) {
                notifyEditError(ActionType.BG, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            // An empty bgPath reaches here only when a cached bgBmp exists, because of the check
            // above. Otherwise the background is loaded from the path.
            val bgBmp = if (bgPath.isEmpty()) {
                param.bgBmp
            } else {
                StaticModelUtil.loadBitmap(cellView.context, bgPath)
            }
            // An invalid background does not stop the chain. The step is skipped like a missing
            // one.
            if (!BitmapUtils.checkBitmapValid(bgBmp)) {
                LogUtil.logD("edit_param", "bgBitmap is not valid,start to next Action")
                startNextAction(layId, null)
                return
            }
            // The background is scaled to the segment bitmap's size so the two line up. For
            // example, a 1080×1920 background and a 720×1280 p2 give a 720×1280 input.
            val inputBitmap: Bitmap = BitmapScaleUtil.scale(bgBmp, p2.width, p2.height)
            BgEditParam(inputBitmap, cellView.context, getTaskUid(layId), layId).segmentBitmap = p2
            if (!BitmapUtils.checkBitmapValid(inputBitmap)) {
                LogUtil.logD("edit_param", "inputBitmap is not valid,start to next Action")
                startNextAction(layId, null)
                return
            }
            // The task uid is read again when the result arrives. A different uid means a newer
            // edit started on this layer, so this result is dropped and the next action is not
            // started.
            applyBgEdit(getTaskUid(layId), layId, p2, inputBitmap, autoNext) { taskUid ->
                if (taskUid != getTaskUid(layId)) {
                    // stale task: release the bitmaps made for it
                    BitmapUtils.recycle(p2, inputBitmap)
                    return@applyBgEdit
                }
                // autoNext decides whether the following action runs at once or is only queued.
                val type = getEditParam().getNextAction(layId, ActionType.BG)
                LogUtil.logD("edit_param", "finish bgEdit,next Action ${type?.name}")
                if (autoNext) {
                    startNextAction(layId, type)
                } else {
                    prepareNextAction(layId, type)
                }
            }
        }
    }

    override fun blurEdit(layId: String, blurType: FaceSegmentView.BokehType, strength: Int, autoNext: Boolean) {
        val cellView = getCellViewViaLayerId(layId)
        if (cellView == null) {
            notifyEditError(ActionType.BLUR, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val param = getEditParam().getLayerParam(layId)
        // Blur reads only the stored input path. An empty path is treated the same as a failed
        // load.
        val bitmap = if (param.inputBmpPath.isNotEmpty()) {
            StaticModelUtil.loadBitmap(cellView.context, param.inputBmpPath)
        } else {
            null
        }
        if (bitmap == null) {
            notifyEditError(ActionType.BLUR, StaticEditError.SOURCE_BMP_NULL)
            return
        }
        applyBlurEdit(getTaskUid(layId), cellView.context, layId, bitmap, blurType, strength, autoNext) { taskUid ->
            if (taskUid != getTaskUid(layId)) {
                notifyEditError(ActionType.BLUR, StaticEditError.TASK_UID_ERROR)
                return@applyBlurEdit
            }
            val type = getEditParam().getNextAction(layId, ActionType.BLUR)
            LogUtil.logD("edit_param", "finish Blur Edit,next Action ${type?.name}")
            if (autoNext) {
                startNextAction(layId, type)
            } else {
                prepareNextAction(layId, type)
            }
        }
    }

    override fun bokenEdit(layId: String, bokenType: FaceSegmentView.BokehType, strength: Float, autoNext: Boolean) {
        val cellView = getCellViewViaLayerId(layId)
        if (cellView == null) {
            notifyEditError(ActionType.BOKEH, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val param = getEditParam().getLayerParam(layId)
        // The cached p2_1 is used when it is still alive. A recycled or missing one is reloaded
        // from the input path recorded for the BOKEH action.
        var p2_1 = param.p2_1
        if (p2_1 == null || p2_1.isRecycled) {
            val path = getEditParam().getActionInputPath(layId, ActionType.BOKEH)
            p2_1 = StaticModelUtil.loadBitmap(cellView.context, path)
        }
        if (p2_1 != null && !p2_1.isRecycled) {
            // Bokeh needs both the source and the layer's mask. A missing mask fails the action.
            val maskBitmap = StaticModelUtil.loadBitmap(cellView.context, param.maskPath)
            if (maskBitmap == null) {
                notifyEditError(ActionType.BOKEH, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            applyBokehEdit(
                getTaskUid(layId), cellView.context, layId, p2_1, maskBitmap, bokenType, strength, autoNext
            ) { taskUid ->
                if (taskUid != getTaskUid(layId)) {
                    notifyEditError(ActionType.BOKEH, StaticEditError.TASK_UID_ERROR)
                    return@applyBokehEdit
                }
                val type = getEditParam().getNextAction(layId, ActionType.BOKEH)
                LogUtil.logD("edit_param", "finish bokenEdit,next Action ${type?.name}")
                if (autoNext) {
                    startNextAction(layId, type)
                } else {
                    prepareNextAction(layId, type)
                }
            }
            return
        }
        notifyEditError(ActionType.BOKEH, StaticEditError.SOURCE_BMP_NULL)
    }

    fun getEditListener(): EditListener? {
        return this.editListener
    }

    override fun cancelAIGC(cellView: IStaticCellView, action: IAction) {
        handleAIGCCancel(getTaskUid(cellView.layerId), cellView, action) { layerId, actionResult, taskUid ->
            if (getTaskUid(layerId) == taskUid) {
                dispatchActionResult(cellView, ArrayList(), actionResult)
            }
        }
    }

    override fun cancelAdjustEdit() {
        touchView?.let {
            // The adjustment is undone before adjust mode is left.
            it.cancelAdjust()
            it.exitAdjust()
        }
    }

    override fun cancelBmpEdit(layerId: String, actionType: ActionType) {
        val param = getEditParam().findLayerParam(layerId)
        // A layer with no edit param has nothing to restore, so the cancel ends here.
        if (param == null) {
            Log.d(logTag, "Force finish CancelEdit for layerEditParam is null")
            return
        }
        // Cancelling restores the bitmaps from the previous edit state and clears maskChanged. The
        // param is then written back.
        recoverBmpFromLastEditParam(layerId)
        param.maskChanged = false
        getEditParam().setLayerParam(layerId, param)
    }

    override fun cancelTencentFaceDriven(cellView: IStaticCellView, action: IAction) {
        handleTencentFaceDrivenCancel(getTaskUid(cellView.layerId), cellView, action) { layerId, actionResult, taskUid ->
            if (getTaskUid(layerId) == taskUid) {
                dispatchActionResult(cellView, ArrayList(), actionResult)
            }
        }
    }
}
