package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.ViewGroup
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.edit.SplitColorEditParam
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.extension.dispatchParamEditNoSave
import com.calnonex.component.staticedit.extension.dispatchParamEditWithSave
import com.calnonex.component.staticedit.extension.getActionType
import com.calnonex.component.staticedit.extension.resolveP2Path
import com.calnonex.component.staticedit.extension.setEditParamsError
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class StaticEditComponent:
    IStaticEditComponent,
    StaticModelRootView.EditUIListener,
    StrokeEditInterface,
    FilterEditInterface,
    DoubleExposEditInterface,STEditInterface,
    CutoutEditInterface,BgEditInterface,BokehEditInterface,
    BlurEditInterface,TextEditInterface,FloatEditInterface,
    SplitColorEditInterface,VideoSegmentInterface,
    TencentFaceDriverEditInterface,
    TencentFaceFusionEditInterface,
    AIGCEditInterface {

    var actionTypes: MutableList<ActionType> = ArrayList()
    override lateinit var dynamicTextConfigs:List<IDynamicTextConfig>

    override val logTag: String = ""
    private var callback: IStaticEditCallback? = null
    private var config: IStaticEditConfig? = null
    private var rootView: StaticModelRootView? = null
    private var editListener: EditListener? = null
    private var editMode: Int = 1
    private var context: Context? = null
    private var finishCallback: (()->Unit)? = null
    private var currentLayerId:String? = null
    private var layerIndex = 0
    private var layerIds:List<String>? = null
    var processedLayerIds:List<String>? = null

    private var layerFlags: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()

    private var executor: ExecutorService? = null

    private var lastTouchPoint: Point? = null

    override fun setResToLayer(
        imgPath: Pair<String, String>,
        layerId: String,
        finishBlock: () -> Unit
    ) {
        getRootView()?.replaceCellImageAsync(layerId, imgPath) {
            val tempParam = editParam.getParam(layerId)
            tempParam.inputBmpPath = imgPath.first
            editParam.putParam(layerId, tempParam)

            val nestCellView = getCellViewViaLayerId(layerId)
            if (nestCellView?.imgTypeLayerViews.isNullOrEmpty()) {
                finishBlock()
            }
            // finishBlock runs exactly once: right away when the cell has no nested image layers
            // (or no cell is found), otherwise only after the last nested layer has been written.
            // With three nested layers, it fires when secIndex reaches 3.
            var secIndex = 0
            nestCellView?.imgTypeLayerViews?.forEach { view ->
                val tempParam1 = editParam.getParam(view.layerId)
                // A nested layer without a local image path gets an empty input path rather than
                // keeping its old one.
                tempParam1.inputBmpPath = view.staticElement.localImageSrcPath?:""
                editParam.putParam(view.layerId, tempParam1)
                secIndex += 1
                if (secIndex == nestCellView.imgTypeLayerViews.size) {
                    finishBlock()
                }
            }
        }
    }

    override fun setTencentFaceDriverHost(host: String) {
        BaseGlobals.tencentFaceDriverHost = host
    }

    override fun showAllLayerBitmap() {
        // Requests the p2 bitmap of every layer except floating ones
        getRootView()?.getModelCells()?.forEach { cellView ->
            if (cellView.getViewType() != CellTypeEnum.FLOAT.viewType) {
                cellView.getP2Bitmap()
            }
        }
    }

    override fun showAllLayers() {
        getRootView() ?: return
        // Each cell is cast to StaticModelCellView, so any other IStaticCellView type would throw
        // here.
        getRootView()!!.getModelCells().forEach {
            val cv = it as StaticModelCellView
            cv.visibility = ViewGroup.VISIBLE
        }
    }

    override fun showTargetLayer(layerId: String) {
        getRootView() ?: return

        // Only this layer is made visible; the others keep their current visibility.
        getCellViewViaLayerId(layerId)?.apply {
            val cv = this as StaticModelCellView
            cv.visibility = ViewGroup.VISIBLE
        }
    }

    override fun splitColorEdit(
        layerId: String,
        scColor: Float,
        scSpread: Float,
        scAngle: Float,
        filterPath: String,
        onePixelGroup: ViewGroup
    ) {
        val target = getCellViewViaLayerId(layerId)
        val editParamStore = editParam.getParam(layerId)
        val context = target!!.context
        // An empty maskPath counts as a missing mask and is reported as SOURCE_BMP_NULL.
        val maskBmp = if (editParamStore.maskPath.isEmpty() ) null else StaticModelUtil.loadBitmap(
            context,
            editParamStore.maskPath
        )
        if (maskBmp == null || maskBmp.isRecycled) {
            setEditParamsError(ActionType.SPLITCOLORS, StaticEditError.SOURCE_BMP_NULL)
            return
        }
        // The in-memory p2_1 bitmap is preferred. The saved SPLITCOLORS result on disk is loaded
        // only when p2_1 is null or recycled.
        var sourceBmp = editParamStore.p2_1
        if (sourceBmp == null || sourceBmp.isRecycled) {
            val path = editParam.getResultPath(layerId, ActionType.SPLITCOLORS)
            sourceBmp = StaticModelUtil.loadBitmap(context, path)
        }
        if (sourceBmp == null || sourceBmp.isRecycled) {
            setEditParamsError(ActionType.SPLITCOLORS, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        // The argument order is angle, color, spread, which differs from this method's parameter
        // order.
        val param = SplitColorEditParam(
            filterPath,
            1f,scAngle,scColor,scSpread
        )
        applySplitColorEdit(
            taskUid = getTaskUid(layerId),
            context = target.context,
            parent = onePixelGroup,
            layerId = layerId,
            param = param,
            bitmap = sourceBmp,
            maskBitmap = maskBmp
        ) {
            // The UID returned with the result is checked against the layer's current UID. On a
            // mismatch the result is dropped and TASK_UID_ERROR is reported instead of dispatching
            // the edit.
            if (it != getTaskUid(layerId)) {
                setEditParamsError(ActionType.SPLITCOLORS, StaticEditError.TASK_UID_ERROR)
                return@applySplitColorEdit
            }
            val actionType = editParam.resolveActionType(
                layerId, ActionType.SPLITCOLORS
            )
            dispatchParamEditWithSave(layerId, actionType)
        }

    }

    override fun stEdit(layId: String, stName: IBaseEditParam, needSave: Boolean) {
        val target = getCellViewViaLayerId(layId)
        if (target == null) {
            setEditParamsError(ActionType.STYLE_TRANSFORM, StaticEditError.LAYER_ID_ERROR)
            return
        }

        val editParamStore = editParam.getParam(layId)
        var sourceBmp = editParamStore.p2_1

        if (sourceBmp == null || sourceBmp.isRecycled) {
            // The input image is loaded from disk only when p2_1 is unusable and a non-empty input
            // path exists.
            if (!TextUtils.isEmpty(editParamStore.inputBmpPath)) {
                sourceBmp =
                    StaticModelUtil.loadBitmap(target.context, editParamStore.inputBmpPath)
            }
        }
        if (sourceBmp == null || sourceBmp.isRecycled) {
            setEditParamsError(ActionType.STYLE_TRANSFORM, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        applySTEdit(
            getTaskUid(layId),
            target.context,
            layId,
            stName,
            sourceBmp
        ) {
            // A result from a superseded task is rejected here so that it cannot overwrite the
            // layer's newer state.
            if (it != getTaskUid(layId)) {
                setEditParamsError(ActionType.STYLE_TRANSFORM, StaticEditError.TASK_UID_ERROR)
                return@applySTEdit
            }
            val actionType = editParam.resolveActionType(layId, ActionType.STYLE_TRANSFORM)
            // needSave chooses between persisting the result and only applying it.
            if (needSave) {
                dispatchParamEditWithSave(layId, actionType)
            } else {
                dispatchParamEditNoSave(layId, actionType)
            }
        }
    }

    override fun startAIGCByJobId(jobId: String, cellView: IStaticCellView,action:IAction) {
        // A new task UID and a false layer flag are set before the job starts, so results checked
        // against the UID of this layer see the new value.
        generateTaskUid(cellView.layerId)
        layerFlags[cellView.layerId] = false
        // The action type is recorded once per kind. A null from getActionType adds nothing.
        getActionType(action)?.let {
            if (!actionTypes.contains(it)) {
                actionTypes.add(it)
            }
        }

        CoroutineScope(Dispatchers.Main).launch {
            // aigcJob runs on the IO dispatcher. applyAigcEdit resumes on Main only after it
            // completes.
            val bitmap = async(Dispatchers.IO) {
                aigcJob(this@StaticEditComponent,cellView)
            }.await()
            applyAigcEdit(
                jobId,
                getTaskUid(cellView.layerId),
                bitmap,
                resolveP2Path(getContext()!!, cellView.layerId),
                cellView,
                action,
                getEditListener(),
                AigcActionCallback(this@StaticEditComponent,cellView)
            )
        }

    }

    override fun strokeEdit(
        layId: String,
        strokeType: StrokeType,
        strokeRes: String,
        strokeWith: Float,
        strokeScale:Float?,
        outWidth:Float?,
        outlinePath:String?,
        rootPath: String,
        needSave: Boolean
    ) {
        val target = getCellViewViaLayerId(layId)
        if (target == null) {
            setEditParamsError(ActionType.OUTLINE, StaticEditError.LAYER_ID_ERROR)
            return
        }
        val editParamStore = editParam.getParam(layId)
        // A stroke needs the layer's mask. Without a mask path nothing is applied.
        val maskBmp = if (editParamStore.maskPath.isEmpty()) null else StaticModelUtil.loadBitmap(
            target.context,
            editParamStore.maskPath
        )
        if (maskBmp == null || maskBmp.isRecycled) {
            setEditParamsError(ActionType.OUTLINE, StaticEditError.SOURCE_BMP_NULL)
            return
        }

        applyStrokeEdit(
            getTaskUid(layId), layId, strokeType,
            strokeRes, strokeWith, strokeScale,outWidth,outlinePath,
            rootPath, maskBmp, target.context
        ) {
            // A result whose UID no longer matches the layer is discarded with TASK_UID_ERROR.
            if (it != getTaskUid(layId)) {
                setEditParamsError(ActionType.OUTLINE, StaticEditError.TASK_UID_ERROR)
                return@applyStrokeEdit
            }
            val actionType = editParam.resolveActionType(layId, ActionType.OUTLINE)
            if (needSave) {
                dispatchParamEditWithSave(layId, actionType)
            } else {
                dispatchParamEditNoSave(layId, actionType)
            }

        }
    }

    override fun setEditDir(dir: String?) {
        currentLayerId = dir
    }

    fun setFinishCallback(finishBlock:(()->Unit)?) {
        finishCallback = finishBlock
    }

    override fun updateAeTextView(aetext: String,layerId: String) {
        getRootView()?.aeTextViews?.forEach {
            // Every AE text view bound to this layer id is updated, both its shown content and the
            // layer's stored text.
            if (it.aeTextLayer?.id == layerId) {
                it.setTextContent(aetext)
                it.aeTextLayer!!.property!!.text = aetext
            }
        }
    }

    override fun updateBackground(layerId: String, frontBmp: Bitmap, newBackground: Bitmap, finishBlock: (() -> Unit)?) {
        if (BitmapUtils.isBitmapAvailable(newBackground)) {
            applyBgBitmapEdit(
                getTaskUid(layerId),
                layerId, frontBmp, newBackground, true,
                updateBackgroundCallback(finishBlock)
            )
        } else {
            // When the new background is unusable, no edit is applied, but the update is still
            // announced on the UI scope so finishBlock runs.
            getUiScope().launch {
                notifyBackgroundUpdated(finishBlock)
            }

        }
    }

    override fun updateDyTextLayer(layerId: String, editConfig: IDynamicTextConfig) {
        updateTextConfig(layerId, editConfig)
    }

    private var rectView: RectView? = null
    override fun updateRectBorderWidth(color: Int) {
        // This does nothing until rectView has been set.
        rectView?.setBorderWidth(color)
    }

    override fun updateRectColor(color: Int) {
        rectView?.setBorderColor(color)
    }
}
