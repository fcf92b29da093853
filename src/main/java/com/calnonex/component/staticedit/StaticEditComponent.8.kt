package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Log
import android.view.View
import com.lanrovo.facedetect.FaceDetectEngine
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.FloatSource
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.staticedit.extension.getActionResults
import com.calnonex.component.staticedit.extension.handleAction
import com.calnonex.component.staticedit.extension.isFaceEffectAction
import com.calnonex.component.staticedit.extension.preloadUnsynchronizedImages
import com.calnonex.component.staticedit.extension.realRecoverFromLastEditState
import com.calnonex.component.staticedit.extension.startProcessEffectByLayerId
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Static-edit component that dispatches the per-feature edit interfaces and keeps the layer, touch
 * and callback state. It also receives UI events from the root view.
 */
class StaticEditComponent : IStaticEditComponent,
    StrokeEditInterface, FilterEditInterface, DoubleExposEditInterface,
    STEditInterface, CutoutEditInterface, BgEditInterface,
    BokehEditInterface, BlurEditInterface, TextEditInterface,
    FloatEditInterface, SplitColorEditInterface,
    VideoSegmentInterface, TencentFaceDriverEditInterface, TencentFaceFusionEditInterface,
    AIGCEditInterface, StaticModelRootView.EditUIListener {

    private var config: IStaticEditConfig? = null

    private var callback: IStaticEditCallback? = null

    private var rootView: StaticModelRootView? = null

    private var bgColor = 0
    private var editMode = 0

    private var lastTouchPoint: Point? = null

    private var touchView: EditTouchView? = null
    private var rectView: RectView? = null

    private val logTag: String = "ZD/TemStaticModelComponent"

    private var layerIds: MutableList<String>? = null
    private var processedLayerIds: MutableList<String>? = null

    private var layerIndex: Int = 0

    // number of pending actions per layer, recorded on retry
    private var layerIndexMap: MutableMap<String, Int> = mutableMapOf()
    private var visibilityCallback: ((visibility: Boolean) -> Unit)? = null

    private var executor : ExecutorService? = null

    private val paramEditCallbacks: CopyOnWriteArrayList<IParamEditCallback> = CopyOnWriteArrayList<IParamEditCallback>()

    fun setRotation(rotation: Int) {
        bgColor = rotation
    }

    fun setExecutor(service: ExecutorService) {
        executor = service
    }

    fun setFinishBlock(finishBlockBlock: ((visibility: Boolean) -> Unit)?) {
        this.visibilityCallback = finishBlockBlock
    }

    override fun saveAdjustEdit() {
        touchView?.resetState()
    }

    override fun saveBackgroundResult(
        layerId: String,
        frontBmp: Bitmap,
        newBackground: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
        applyBgBitmapEdit(getTaskUid(layerId), layerId, frontBmp, newBackground, true) {
            finishBlock?.invoke()
        }
    }

    override fun saveBeautyResult(
        layerId: String,
        skinValue: Float,
        faceValue: Float,
        beautyBitmap: Bitmap,
        finishBlock: (() -> Unit)?
    ) {
        // The cell is looked up on the calling thread, and this throws if the root view has been
        // released. The bitmap is set off the main thread, and finishBlock runs on Main only after
        // that.
        val cellView = rootView()!!.findCellView(layerId)
        GlobalScope.launch {
            cellView?.setBeautyBitmap(beautyBitmap)
            getUiScope().launch(Dispatchers.Main) {
                finishBlock?.invoke()
            }
        }
    }

    override fun removeEditParamCallback(callbackI: IParamEditCallback) {
        paramEditCallbacks.remove(callbackI)
    }

    override fun recoverBmpFromLastEditParam(layerId: String) {
        this.realRecoverFromLastEditState(layerId)
    }

    override fun recoverEditParamsFromJson(editPath: String, actionPath: String) {
        // Edit params are restored before the action results are restored.
        getEditParam().recoverEditParams(editPath)
        getEditParam().recoverActionResults(actionPath)
    }

    override fun recoverTextEffectFile(
        textConfig: IDynamicTextConfig?,
        recoverConfig: IDynamicTextConfig?,
        finishBlock: ((Boolean) -> Unit)?
    ) {
        // When the config or either text config is null, there is nothing to recover, and the
        // result is reported as true.
        if (getConfig2() != null && textConfig != null && recoverConfig != null) {
            realRecoverTextEffectFile(textConfig, recoverConfig) {
                finishBlock?.invoke(it)
            }
            return
        }
        finishBlock?.invoke(true)
    }

    override fun refreshLayerRect(rect: Rect, degreeCenter: Int, degree: Float, iconSize: Int) {
        rectView?.also { rV ->
            rV.setRotate(degree)
            rV.setRotateCenter(degreeCenter)
            // An iconSize of 0 falls back to the view's default resize size.
            if (iconSize != 0) {
                rV.setResizeSize(iconSize, iconSize)
            } else {
                rV.setResizeSize()
            }
            rV.setRect(rect)
        }
    }

    override fun releaseAllStaticCellView(layerId: String?) {
        // Outside template category 100, nothing is released, not even the edit params.
        if (!isTemplateCategory100()) return
        (0 until rootView()!!.childCount).forEach {
            val view = rootView()!!.getChildAt(it)
            if (view is StaticModelCellView) {

                // A cell is kept when it is the layerId cell itself, or when its layer id matches
                // one of that cell's translation- or image-type layer views.
                var unRelease = layerId == view.getLayerId()
                view.getTranslationTypeLayerViews().let { translationTypeLayerViews ->
                    view.getImgTypeLayerViews().let { imgTypeLayerViews ->
                        if (layerId != null) {
                            getCellViewViaLayerId(layerId)?.let {
                                it.getTranslationTypeLayerViews()?.forEach {
                                    if (it.getLayerId() == view.getLayerId()) unRelease = true
                                }
                            }

                            getCellViewViaLayerId(layerId)?.let {
                                it.getImgTypeLayerViews()?.forEach {
                                    if (it.getLayerId() == view.getLayerId()) unRelease = true
                                }
                            }

                        }
                        if (!unRelease) {
                            LogUtil.log(logTag, "release layer:" + view.getLayerId())
                            view.releaseElement()
                            view.releaseBitmap()
                            // Of the sub-layer views, only BG and COPY types are released. Every
                            // other type keeps its element and bitmap.
                            translationTypeLayerViews.forEach {
                                if (
                                    it.getViewType() != CellTypeEnum.BG.viewType
                                    && it.getViewType() != CellTypeEnum.COPY.viewType
                                ) return@forEach
                                it.releaseElement()
                                it.releaseBitmap()
                            }
                            imgTypeLayerViews.forEach {
                                if (
                                    it.getViewType() != CellTypeEnum.BG.viewType
                                    && it.getViewType() != CellTypeEnum.COPY.viewType
                                ) return@forEach
                                it.releaseElement()
                                it.releaseBitmap()
                            }
                        }
                    }
                }
            }
        }
        // Runs once after the loop, whether or not any cell was kept.
        getEditParam().releaseAll()
    }

    override fun releaseLayerBitmapViaLayerId(layerId: String) {
        val cellView = getCellViewViaLayerId(layerId)
        cellView?.let {
            it.getImgTypeLayerViews()?.forEach {
                // FLOAT and STATIC sub-layers keep their bitmaps. The cell's own bitmap is
                // released below regardless of type.
                if (it.getViewType() != CellTypeEnum.FLOAT.viewType &&
                    it.getViewType() != CellTypeEnum.STATIC.viewType) it.releaseBitmap()
            }
        }
        cellView?.releaseBitmap()
    }

    override fun releaseLayerBitmap(excludeLayerId: String?) {
        val cells = rootView()?.getModelCells()
        val excludeCellView = if (excludeLayerId == null) null else getCellViewViaLayerId(excludeLayerId)
        val usingImgLayers = excludeCellView?.getImgTypeLayerIds()
        // usingImgLayers is null when excludeLayerId is null or has no cell, and then no cell is
        // released at all.
        cells?.forEach { view ->
            if (view.getViewType() != CellTypeEnum.FLOAT.viewType &&
                view.getViewType() != CellTypeEnum.STATIC.viewType &&
                usingImgLayers != null && !usingImgLayers.contains(view.getLayerId()) &&
                (excludeLayerId == null || view.getLayerId() != excludeLayerId)
            ) {
                view.releaseBitmap()
            }
        }
    }

    override fun releaseView() {
        rootView()?.clearAllCells()
        // Cells are cleared while the root is still reachable, and only then is the reference
        // dropped.
        setRootView(null)
    }

    override fun releaseEditParamP2_1() {
        getEditParam().releaseP2_1()
    }

    override fun removeStEdit(layId: String) {
        val stEditParam = getStEditParam(layId)
        stEditParam?.setStName("")
        stEditParam?.setStP2Path("")
        stEditParam?.setStP2_1Path("")
        stEditParam?.setGender("")
        stEditParam?.setAge("")
        stEditParam?.setEmotion("")
        stEditParam?.setModId("")
        stEditParam?.setIfAgeParse(false)
        stEditParam?.setIfBarbieFace(false)
        stEditParam?.setGlobalCartoon(true)
        stEditParam?.setCombinationSegment(false)
        stEditParam?.setCombinationParams("")
        stEditParam?.setCombinationMaskPath("")
        stEditParam?.setCombinationSourcePath("")
        // The cleared values are saved before the effects are re-applied on Main, so
        // applyActionEffects reads the reset params.
        saveParamEdit(layId, true)
        val cellView = rootView()!!.findCellView(layId)
        getUiScope().launch(Dispatchers.Main) {
            cellView?.let { applyActionEffects(it) }
        }
    }

    override fun replaceFloatSource(
        newSource: FloatSource,
        layerId: String,
        isRecordLocation: Boolean
    ) {
        applyFloatEdit(newSource, layerId, isRecordLocation)
    }

    override fun resetEditableMediaLayerViaId(layerId: String) {
        rootView()?.deleteCellsByLayer(layerId)
    }

    override fun resetTouchViewPivot(view: View) {
        touchView?.centerPivot(view)
    }

    override fun retryActions(layerId: String, finishBlock: (isSuccess: Boolean) -> Unit) {
        // The retry's finishBlock replaces any earlier visibility callback. Every exit path below
        // reports through it.
        visibilityCallback = finishBlock
        Log.d(logTag, "retryProcessEffect")
        val targetCellView = rootView()?.findCellView(layerId)
            ?: run {
                getUiScope().launch {
                    getVisibilityCallback()?.invoke(true)
                }
                return
            }
        // Unsynchronized images are preloaded before the effects are re-applied to the cell.
        preloadUnsynchronizedImages()
        applyActionEffects(targetCellView)

        val actionList = ArrayList<IAction>()
        val actionResults = ArrayList<ActionResult>()
        getActionResults(layerId)?.takeIf { it.isNotEmpty() }?.let { actionResults.addAll(it) }
        // drop the leading results that already succeeded
        val iterator = actionResults.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().success) {
                iterator.remove()
            } else {
                break
            }
        }
        actionResults.forEach {
            actionList.add(it.action)
            // getType() must be non-null here or this throws. hasFace is set from the layer's P2_1
            // bitmap before handleAction runs, and only when that bitmap exists.
            if (isFaceEffectAction(it.action.getType()!!) || it.action.getNeedFace() == true) {
                getLayerP2_1BmpViaId(targetCellView.getLayerId())?.let {
                    val faceNum = FaceDetectEngine.detectFace(getConfig2()?.getContext(), it).faceNum
                    targetCellView.setHasFace(faceNum > 0)
                }
            }
        }

        // This is stored even when it is 0, so a retry with nothing left records an empty count
        // for the layer.
        layerIndexMap[layerId] = actionList.size
        if (actionList.isNotEmpty()) {
            // A new task uid is generated only when there are actions to run.
            generateTaskUid(layerId)
            handleAction(
                getCellViewViaLayerId(layerId)!!,
                actionList
            )
        } else {
            getUiScope().launch {
                getVisibilityCallback()?.invoke(true)
            }
        }
    }

    override fun processEffectByLayerId(layerId: String, callback: ((isSuccess: Boolean) -> Unit)?) {
        this.startProcessEffectByLayerId(layerId, callback)
    }
}
