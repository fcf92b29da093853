package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.component.edit.SplitColorEditParam
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.listener.AsyncActionListener
import com.calnonex.component.base.res.Res
import com.calnonex.component.staticedit.extension.createAction
import com.calnonex.component.staticedit.extension.exportStory
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

public class StaticEditComponent: IStaticEditComponent,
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

    private val logTag = StaticEditComponent::class.java.simpleName

    private var finishCallback: (() -> Unit)? = null
    private var layerIndex = 0
    private var editListener: AsyncActionListener? = null
    private var config: IStaticEditConfig? = null
    private var container: ViewGroup? = null

    private var rectView: RectView? = null
    private var autoProcessBlock: ((Boolean) -> Unit)? = null

    private var layerFlags: ConcurrentHashMap<String, Boolean> = ConcurrentHashMap()
    private var layerNumbers: Map<String, Int> = HashMap()

    private val paramEditCallbacks: CopyOnWriteArrayList<IParamEditCallback> = CopyOnWriteArrayList()

    override fun setOnePixelGroup(value: ViewGroup?) {
        // Only the previous container is emptied; the new group keeps whatever views it already
        // holds.
        this.container?.run { removeAllViews() }
        this.container = value
    }

    override fun setRect(rect: Rect) {
        rectView?.setRect(rect)
        rectView?.visibility = View.VISIBLE
    }

    override fun setCallback(callback: IStaticEditCallback?) {
        setCallback2(callback)
    }

    override fun setAIGCHost(host: String) {
        BaseGlobals.aigcHost = host
    }

    override fun setConfig(config: IStaticEditConfig) {
        // setConfig2 must run first: the getConfig2()!! calls below throw if no config is stored.
        setConfig2(config)
        BaseGlobals.previewScaleHeight = config.previewScaleHeight
        BaseGlobals.previewScaleWith = config.previewScaleWith
        BaseGlobals.seqImageLimit = config.seqImageLimit
        setEditable2(getConfig2()!!.isFromMyStory)
        // The application context is kept rather than the one passed in, so this component does
        // not hold an activity.
        setContext(getConfig2()!!.context.applicationContext)
        BaseGlobals.setViewSize(config.viewWith.toInt(), config.viewHeight.toInt())
        initCondition()
        // The layer counter starts again at 0 for every new config.
        layerIndex = 0
    }

    override fun setEditSaveBlockForCutout(block: (() -> Unit)?) {
        finishCallback = block
    }

    override fun setAutoProcessBlock(block: ((Boolean) -> Unit)?) {
        autoProcessBlock = block
    }

    override fun setDyTextLayerVisible(layerId: String, visible: Boolean) {
        toggleTextEdit(layerId, visible)
    }

    override fun setEditParamCallback(callbackI: IParamEditCallback) {
        // Callbacks accumulate and are never replaced; adding the same one twice registers it
        // twice.
        paramEditCallbacks.add(callbackI)
    }

    /**
     * Paths go, in order, only to cells whose element is type "media" with editbale == 1; extra
     * paths are ignored and extra cells keep their image. If no replacement is started (no root
     * view, no such cell, or an empty list), finishBlock is never called.
     */
    override fun setResToLayer(imgPaths: List<Pair<String, String>>, finishBlock: () -> Unit) {
        val rootView = getRootView() ?: return
        val layerIds = rootView.modelCells
        var finishedCount = 0
        val lastIndex = layerIds.size - 1
        var imgIndex = 0
        if (lastIndex >= 0) {
            for (index in 0..lastIndex) {
                val element = layerIds[index].staticElement
                // imgIndex advances only when a replacement is actually started, so finishedCount
                // can reach at most imgPaths.size.
                if (element.type == "media" && element.editbale == 1 && imgIndex < imgPaths.size) {
                    val pair = imgPaths[imgIndex]
                    rootView.replaceCellImageAsync(element.layerId, pair) {
                        // once the replacements are done, refresh the paths of all layers and report completion
                        finishedCount++
                        if (finishedCount == imgPaths.size || index == layerIds.size - 1) {
                            // Every cell gets its target path, including cells that were not
                            // replaced; a null path is stored as "".
                            layerIds.forEach { model ->
                                val targetPath = model.staticElement.localImageTargetPath ?: ""
                                getEditParam().setTargetPath(model.layerId, targetPath)
                            }
                            // Each image-type sub-layer of a cell takes the cell's target image as
                            // its input path.
                            layerIds.forEach { model ->
                                (model as? StaticModelCellView)?.imgTypeLayerViews?.forEach { layerView ->
                                    val editParam = getEditParam().getParam(layerView.layerId)
                                    editParam.inputBmpPath = model.staticElement.localImageTargetPath ?: ""
                                    getEditParam().updateParam(layerView.layerId, editParam)
                                }
                            }
                            finishBlock.invoke()
                        }
                    }
                    imgIndex++
                }
            }
        }
    }

    override fun setCurrentLayerId(layerId: String) {
        getRootView()?.setCurrentElementId(layerId)
    }

    override fun setAsyncActionListener(listenr: AsyncActionListener) {
        editListener = listenr
    }

    /**
     * The edit param is updated even when there is no root view to show the image.
     */
    override fun setBitmapToLayer(imgPath: String, layerId: String) {
        getRootView()?.replaceCellImage(layerId, imgPath)
        val param = getEditParam().getParam(layerId)
        param.inputBmpPath = imgPath
        getEditParam().updateParam(layerId, param)
    }

    /**
     * Same in-order mapping as setResToLayer, but each replacement finishes before the next
     * starts, so the params below already see the new images.
     */
    override fun setBitmapToLayer(imgPaths: List<String>) {
        val rootView = getRootView() ?: return
        val layerIds = rootView.modelCells
        val lastIndex = layerIds.size -1
        var imgIndex = 0
        if (lastIndex >= 0) {
            var index = 0
            for (model in layerIds) {
                val element = model.staticElement
                if(element.type == "media" && element.editbale == 1) {
                    if (imgIndex < imgPaths.size) {
                        rootView.replaceCellImage(element.layerId, imgPaths[imgIndex])
                        imgIndex++
                    }
                }
                index++
                if (index > lastIndex) {
                    break
                }
            }
        }

        // Target paths are refreshed for all cells, not only replaced ones; null becomes "".
        layerIds.forEach { model ->
            val stElement = model.staticElement
            val targetPath = stElement.localImageTargetPath ?: ""
            getEditParam().setTargetPath(model.layerId, targetPath)
        }
        //初始化小图特效的参数
        layerIds.forEach { model ->
            var cellView = model as? StaticModelCellView
            if (cellView != null) {
                cellView.imgTypeLayerViews?.forEach { layerView ->
                    val staticElement = model.staticElement
                    val editParam = getEditParam().getParam(layerView.layerId)
                    editParam.inputBmpPath = staticElement.localImageTargetPath ?: ""
                    getEditParam().updateParam(layerView.layerId, editParam)
                }
            }

        }
    }

    override fun saveMultiExpResult(
        layerId: String,
        path: String?,
        alpha: Float?,
        mat: FloatArray,
        resultBmp: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveMultiExpResultAsync(layerId, path, alpha, mat, resultBmp, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    override fun saveFilterResult(
        layerId: String,
        filterPath: String,
        strength: Float,
        filterBitmap: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        applyFilterAsync(layerId, filterPath, strength, filterBitmap, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewBgBmp(layerId: String, bgBmp: Bitmap, finishBlock: () -> Unit) {
        applyBgEdit(layerId, bgBmp) {
            finishBlock.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewStrokeBmp(layerId: String, strokeBmp: Bitmap, finishBlock: () -> Unit) {
        saveStrokeBmpAsync(layerId, strokeBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveNewSplitColorBmp(layerId: String, splitBmp: Bitmap, finishBlock: () -> Unit) {
        applySplitColorEdit(layerId, splitBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveSplitColorsResult(
        layerId: String,
        editParam: SplitColorEditParam,
        splitColorsBitmap: Bitmap,
        isSubThread: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveSplitColorsResultAsync(layerId, editParam, splitColorsBitmap, true) {
            finishBlock?.invoke()
        }
    }

    override fun saveNewDoubleExposureBmp(layerId: String, doubleExposureBmp: Bitmap, finishBlock: () -> Unit) {

        applyDoubleExposEdit(layerId, doubleExposureBmp) {
            // finishBlock is moved onto the scope from getUiScope() instead of running where the
            // edit finished.
            getUiScope().launch {
                finishBlock.invoke()
            }
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewBokehBmp(layerId: String, bokehBmp: Bitmap, finishBlock: () -> Unit) {
        applyBokehEdit(layerId, bokehBmp) {
            finishBlock.invoke()
        }
    }

    /**
     * 保存出图
     */
    override fun saveNewFilterBmp(layerId: String, filterBmp: Bitmap, finishBlock: () -> Unit) {
        applyFilterEdit(layerId, filterBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveNewSTBmp(layerId: String, sourceBmp: Bitmap, stBmp: Bitmap, finishBlock: () -> Unit) {
        applyBitmapEdit(layerId, sourceBmp, stBmp) {
            finishBlock.invoke()
        }
    }

    override fun saveSegmentResult(
        layerId: String,
        maskBitmap: Bitmap,
        orgmaskBitmap: Bitmap,
        segmentBitmap: Bitmap,
        sourceBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        isSubThread: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // With no root view or no cell for layerId, this returns without calling finishBlock.
        val cellView = getRootView()?.findCellView(layerId) ?: return
        // A missing source path is passed on as "".
        val orgImagePath = cellView.staticElement.localImageSrcPath ?: ""
        saveCutoutResult(
            layerId,
            maskBitmap,
            orgmaskBitmap,
            segmentBitmap,
            sourceBitmap,
            orgImagePath,
            kSizeLevel,
            isSubThread
        ) {
            finishBlock?.invoke()
        }
    }

    override fun saveParamEdit(layerId: String, changed: Boolean) {
        val editParam = getEditParam().getParam(layerId)
        // Only a changed param is written back. Otherwise its bitmaps are released and p2_1 is
        // cleared, and the stored param stays as it was.
        if (changed) {
            getEditParam().updateParam(layerId, editParam)
            releaseEditParamP2_1()
        }else {
            editParam.releaseBmp()
            editParam.p2_1 = null
        }
    }


    override fun saveMakeupResult(layerId: String, res: Res?, strength: Float, makeupBitmap: Bitmap,
                                  block: (() -> Unit)?) {
        // Throws when there is no root view. The cell is looked up on the calling thread before
        // the coroutine starts.
        getRootView()!!.run {
            val findCellView = findCellView(layerId)
            GlobalScope.launch {
                saveMakeupResultInUi(findCellView, makeupBitmap, this@StaticEditComponent, block)
            }
        }
    }


    override fun saveSTResult(
        layerId: String,
        stBmp: Bitmap,
        sourceBmp: Bitmap,
        iAction: IAction,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // A plain ST result carries no separate source or mask bitmap, so those two arguments are
        // null.
        saveSTResultAsync(
            layerId,
            stBmp,
            null,
            null,
            sourceBmp,
            iAction,
            isProcessAction,
            saveSTResultCallback(iAction, finishBlock, this, layerId)
        )
    }

    override fun saveCombinationBmpResult(
        layerId: String,
        combinationSourceBmp: Bitmap,
        combinationMaskBmp: Bitmap,
        combinationBmp: Bitmap,
        sourceBmp: Bitmap,
        combinationName: String,
        combinationParams: String,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveSTResultAsync(
            layerId,
            combinationBmp,
            combinationSourceBmp,
            combinationMaskBmp,
            sourceBmp,
            createAction(
                ActionType.AI_AND_SEGMENT,
                ActionType.AI_AND_SEGMENT.type,
                params = combinationParams
            ),
            isProcessAction,
            {
                // If the cell view is gone, finishBlock still runs right away, so the caller is
                // always told.
                getCellViewViaLayerId(layerId)?.let { view ->
                    getUiScope().launch {
                        saveCombinationBmpResultInUi(view, combinationBmp, finishBlock, this@StaticEditComponent)
                    }
                }?:finishBlock?.invoke()
            }
        )
    }

    override fun saveEditParamsToJson(editPath: String, actionPath: String) : Pair<String, String>{
        // Both files are named from editPath, e.g. "/a/story" gives "/a/story_edit_param.json" and
        // "/a/story_edit_action.json".
        val p1Path = "${editPath}_edit_param.json"
        val actionJsonPath = "${editPath}_edit_action.json"
        getEditParam().saveParamsToFile(p1Path)
        getEditParam().saveActionsToFile(actionJsonPath)
        return Pair(p1Path, actionJsonPath)
    }

    override fun saveBlurResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Float,
        blurBitmap: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveBlurResultAsync(layerId, blurType, strength, blurBitmap) {
            finishBlock?.invoke()
        }
    }

    override fun saveBokehResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        strength: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        isProcessAction: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        applyBokehResult(layerId, blurType, strength, blurBitmap, maskBmp, isProcessAction) {
            finishBlock?.invoke()
        }
    }

    override fun saveStrokeResult(
        layerId: String,
        strokeResultInfo: StrokeResultInfo,
        bitmap: Bitmap?,
        isSetRatio: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        saveStrokeResultAsync(
            layerId,
            strokeResultInfo,
            bitmap,
            isSetRatio
        ) {
            finishBlock?.invoke()
        }
    }

    /**
     * Writing the story files can fail with IOException, which reaches the caller.
     */
    @Throws(IOException::class)
    override fun saveStaticEditStoryConfig(storyDir: String?, storyConfig: IStoryConfig?): String {
        return exportStory(storyDir, storyConfig)
    }

}
