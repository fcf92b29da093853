package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.view.View
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.bmppool.BitmapPool
import com.calnonex.component.base.component.edit.param.IBgEditParam
import com.calnonex.component.base.component.edit.param.IBokehEditParam
import com.calnonex.component.base.component.edit.param.ICutoutEditParam
import com.calnonex.component.base.component.edit.param.IDoubleExposureParam
import com.calnonex.component.base.component.edit.param.IFilterEditParam
import com.calnonex.component.base.component.music.IMusicConfig
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.ILayerModel
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.LayerRatiosSize
import com.calnonex.component.base.component.static_edit.icellview.ILayer
import com.calnonex.component.base.component.static_edit.icellview.ITypeface
import com.calnonex.component.base.component.text.IAeTextLayerData
import com.calnonex.component.base.component.text.IAeTextView
import com.calnonex.component.base.component.text.IDynamicTextConfig
import com.calnonex.component.base.component.text.IDynamicTextView
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.bean.LayerModel
import com.calnonex.component.staticedit.bean.Layout
import com.calnonex.component.staticedit.extension.loadP2Bitmap
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class StaticEditComponent : IStaticEditComponent, StaticModelRootView.Callback, StrokeEditInterface,
    FilterEditInterface, DoubleExposEditInterface, STEditInterface, CutoutEditInterface, BgEditInterface,
    BokehEditInterface, BlurEditInterface, TextEditInterface, FloatEditInterface, SplitColorEditInterface,
    VideoSegmentInterface, TencentFaceDriverEditInterface, TencentFaceFusionEditInterface, AIGCEditInterface {

    private var editMode: Int = 0

    private var bgColor: Int = 0

    private var layout: Layout? = null

    private var lastTouchPoint: Point? = null

    private var musicConfig:IMusicConfig? = null
    private var dynamicTextConfigs : MutableList<IDynamicTextConfig>? = null

    private val logTag: String

    override fun getAeTextLayerData(): MutableList<IAeTextLayerData>? {
        return this.getAeTextLayerDatas()
    }

    override fun getAeTextLayers(): MutableList<ILayer>? {
        return rootView?.getAeTextLayers()
    }

    override fun getAeTextViewByLayerId(layerId: String): IAeTextView? {
        // If several text views carry the same layer id, the last one wins.
        return rootView?.aeTextViews?.findLast { it.aeTextLayer?.id == layerId }
    }

    override fun getAeTypeface(): MutableList<ITypeface>? {
        return layout?.AE_FT as MutableList<ITypeface>?
    }

    override fun getAllEditableLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        val cells = rootView?.modelCells
        if (cells.isNullOrEmpty()) return layerData
        cells.forEach { cellView ->
            val viewType = cellView.viewType
            // Non-editable cells are skipped, and only FLOAT and FRONT cells contribute.
            if (!cellView.isEditable()) {
                return@forEach
            }
            when (viewType) {
                CellTypeEnum.FLOAT.viewType -> {
                    layerData.add(buildFloatRefLayerData(cellView))
                }
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(buildLayerImageData(cellView))
                }
            }
        }
        return layerData
    }

    override fun getAllLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        val cells = rootView?.modelCells
        if (cells.isNullOrEmpty()) return layerData
        // Entries follow modelCells order; cell types other than these four are dropped.
        cells.forEach { cellView ->
            when (cellView.viewType) {
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(buildLayerImageData(cellView))
                }
                CellTypeEnum.FLOAT.viewType -> {
                    layerData.add(buildFloatRefLayerData(cellView))
                }
                CellTypeEnum.COPY.viewType -> {
                    layerData.add(buildCopyLayerData(cellView.layerId))
                }
                CellTypeEnum.BG.viewType -> {
                    layerData.add(buildBgLayerData(cellView.layerId))
                }
                else -> {}
            }
        }
        return layerData
    }

    override fun getBgCellViewViaFrontLayerId(layerId: String): IStaticCellView? {
        return rootView?.getLastRefCell(layerId)
    }

    override fun getBgColor(): Int {
        return bgColor
    }

    override fun getBgEditParam(layerId: String): IBgEditParam? {
        return getBgEditParam2(layerId)
    }

    override fun getBgMusicConfig(): IMusicConfig? {
        return musicConfig
    }

    override fun getBmpPool(): BitmapPool {
        // Selects the default implementation from IStaticEditComponent explicitly.
        return super<IStaticEditComponent>.getBmpPool()
    }

    override fun getBokehEditParam(layerId: String): IBokehEditParam? {
        return getBokehEditParam2(layerId)
    }

    override fun getCanvasSize(): Point? {
        return lastTouchPoint
    }

    override fun getCellViewViaLayerId(layerId: String): IStaticCellView? {
        return rootView?.findCellView(layerId)
    }

    override fun getConfig(): IStaticEditConfig? {
        return getConfig2()
    }

    override fun getCurrentEditCellView(): IStaticCellView? {
        // This return exits the method, giving null when no cell matches currentElementId.
        return rootView?.run {
            return findCellView(currentElementId)
        }
    }

    override fun getCurrentLayerId(): String? {
        return rootView?.currentElementId
    }

    override fun getCutoutEditParam(layerId: String): ICutoutEditParam? {
        return getCutoutEditParam2(layerId)
    }

    override fun getCutoutOrginEditParam(layerId: String): ICutoutEditParam? {
        return getCutoutParam(layerId)
    }

    override fun getDoubleExposureEditParam(layerId: String): IDoubleExposureParam? {
        return getDoubleExposureParam(layerId)
    }

    override fun getDyTextViewConfigsForPreview(): MutableList<IDynamicTextConfig> {
        return this.getDynamicTextConfigList()
    }

    override fun getDyTextViewsViaLayerId(layerId: String): IDynamicTextView? {
        return this.getDynamicTextView(layerId)
    }

    override fun getDynamicTextConfig(): List<IDynamicTextConfig>? {
        return getDynamicTextConfigs()
    }

    override fun getDynamicTextConfigs(): List<IDynamicTextConfig>? {
        return dynamicTextConfigs
    }

    override fun getEditBitmap(width: Int, height: Int): Bitmap? {

        rootView?.run {
            var result: Bitmap?

            modelCells?.forEach {  modelCell ->
                modelCell as StaticModelCellView
                //  只有非编辑的非覆盖片不进行绘制
                if (modelCell.viewType == CellTypeEnum.COPY.viewType ||
                    modelCell.viewType == CellTypeEnum.BG.viewType ||
                    modelCell.viewType == CellTypeEnum.FRONT.viewType
                ) {
                    // Unfilled COPY, BG and FRONT cells are hidden so that viewToBitmap below does
                    // not draw them into the snapshot.
                    if (!modelCell.isViewFilled) {
                        modelCell.visibility = View.INVISIBLE
                    }
                }
            }

            // 1.生成大图
            result = BitmapUtils.viewToBitmap(this)

            // This restore must run after the snapshot is taken. It sets every unfilled cell back
            // to VISIBLE.
            modelCells?.forEach {  modelCell ->
                modelCell as StaticModelCellView
                if (!modelCell.isViewFilled) {
                    modelCell.visibility = View.VISIBLE
                }
            }
            if (width <= 0 || height <= 0) {
                return result
            }
            return null
        }
        return null
    }

    override fun getEditableMediaId(): MutableList<String> {
        val result = mutableListOf<String>()
        rootView?.modelCells?.forEach {
            // Only editable media cells are listed, and cells without a layer id are skipped.
            if (it.staticElement.type == "media" && it.staticElement.editbale == 1) {
                it.staticElement.layerId?.let {
                    result.add(it)
                }
            }
        }
        return result
    }

    override fun getEnabledLayers(): MutableList<ILayer> {
        val enabledLayers = mutableListOf<ILayer>()
        val aboveLayerIds = mutableSetOf<String>()
        // A float cell with translation-type layer ids counts only if getAboveLayerIds lists it.
        // Float cells without such ids always count.
        rootView?.floatMediaCells?.forEach {
            if (!it.getTranslationTypeLayerIds().isNullOrEmpty()) {
                if (this.getAboveLayerIds().contains(it.layerId)) {
                    aboveLayerIds.add(it.layerId)
                }
            } else {
                aboveLayerIds.add(it.layerId)
            }
        }
        // FRONT layers are always enabled, FLOAT layers only when they were collected above, and
        // other types never.
        rootView?.modelCells?.forEach {
            val layer = it.layer
            when (it.viewType) {
                CellTypeEnum.FRONT.viewType -> enabledLayers.add(layer)
                CellTypeEnum.FLOAT.viewType -> {
                    if (aboveLayerIds.contains(it.layerId)) {
                        enabledLayers.add(layer)
                    }
                }
                else -> {}
            }
        }
        return enabledLayers
    }

    override fun getFilterEditParam(layerId: String, isNeedBmp: Boolean): IFilterEditParam? {
        return getFilterEditParam2(layerId, isNeedBmp)
    }

    private var actionResults = mutableMapOf<String, MutableList<ActionResult>>()

    override fun getLayerActionsResultList(layerId: String): MutableList<ActionResult> {
        return if (actionResults.containsKey(layerId)) {
            actionResults[layerId]!!
        } else {
            // This fresh list is not stored in the map, so adding to it records nothing for the
            // layer.
            mutableListOf<ActionResult>()
        }
    }

    override fun getLayerActionsState(layerId: String): Boolean {
        // A layer with no entry, or with an empty list, counts as successful because all() over an
        // empty list is true.
        return actionResults[layerId]?.all {
            it.success
        } ?: true
    }

    override fun getLayerBitmap(layerId: String, width: Int, height: Int): Bitmap? {
        // The source depends on cell type. FLOAT cells give the layer thumbnail, FRONT cells the
        // blended media bitmap, and any other type a mutable ARGB_8888 copy of p2Bitmap. The
        // result is null when there is no root view, no matching cell, or no bitmap.
        var retBmp: Bitmap? = rootView?.findCellView(layerId)?.run {
            if(this.viewType == CellTypeEnum.FLOAT.viewType) {
                getLayerThumbnail(layerId)
            }else if(this.viewType == CellTypeEnum.FRONT.viewType) {
                getMediaLayerBitmapWithBlend(layerId)
            }else{

                p2Bitmap?.copy(Bitmap.Config.ARGB_8888, true)
            }
        }
        // Once a size is given, the source bitmap goes back to the pool after scaling and only the
        // scaled copy is returned, so the unscaled one must not be used afterwards. A zero or
        // negative width or height returns the unscaled bitmap.
        retBmp?.run {
            //  未指定尺寸不做处理
            if(width <= 0 || height <= 0){
                return@run
            }
            val transformBitmap = BitmapUtils.scaleBitmap(this, width, height)
            getBmpPool().recycle(this)
            retBmp = transformBitmap
        }
        return retBmp
    }

    override fun getLayerBitmapForManualEdit(layerId: String): Bitmap? {
        // Throws if there is no root view or no cell for this id.
        val staticCellView = rootView!!.findCellView(layerId)!!
        if (staticCellView.isBlend) {
            // Blend cells are read back through loadP2Bitmap and copied so the caller gets a
            // mutable bitmap. A null load returns null.
            return getLayerP2_1BmpViaId(staticCellView.layerId)?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        } else {
            // Non-blend cells use the first image-type layer view as the mask. Both bitmaps are
            // copied before composeBitmap, so it works on mutable copies and the cell's own
            // bitmaps are left as they are.
            val maskBmp = staticCellView.getImgTypeLayerViews().firstOrNull()?.p2Bitmap ?: return null
            val frontBmp = staticCellView.p2Bitmap ?: return null
            return composeBitmap(maskBmp.copy(Bitmap.Config.ARGB_8888, true), frontBmp.copy(Bitmap.Config.ARGB_8888, true))
        }
    }

    override fun getLayerBitmapRect(layerId: String): Rect? {
        val imageView = (rootView ?: return null).findCellView(layerId)?.frontStaticImageView

        // The size is the view size times its scale; a width of 500 with scaleX 1.2 gives 600.
        // Without an image view the rect is (0, 0, 0, 0).
        return Rect().apply {
            val editBoard = IntArray(2)
            imageView?.getLocationOnScreen(editBoard)
            val l = imageView?.let { (it.width * it.scaleX).toInt() } ?: 0
            val b = imageView?.let { (it.height * it.scaleY).toInt() } ?: 0
            set(editBoard[0], editBoard[1], editBoard[0] + l, editBoard[1] + b)
        }
    }

    override fun getLayerCount(): Int {
        return editMode
    }

    override fun getLayerData(layerId: String): ILayerImageData? {
        val cellView = rootView!!.findCellView(layerId)!!
        return when (cellView.viewType) {
            CellTypeEnum.FRONT.viewType -> {
                buildLayerImageData(cellView)
            }
            CellTypeEnum.FLOAT.viewType -> {
                buildFloatRefLayerData(cellView)
            }
            CellTypeEnum.BG.viewType -> {
                buildBgLayerData(layerId)
            }
            CellTypeEnum.COPY.viewType -> {
                buildCopyLayerData(layerId)
            }
            else -> {
                buildBgLayerData(layerId)
            }
        }
    }

    override fun getLayerData(): MutableList<ILayerImageData> {
        val layerData = mutableListOf<ILayerImageData>()
        if (rootView == null) return layerData
        // Ids containing "_ref" are skipped. Each entry is inserted at index 0, so the result is
        // the reverse of modelCells order; cells A, B, C give C, B, A. FLOAT cells are never
        // included.
        rootView!!.modelCells.forEach { cellView ->
            if (cellView.layerId.contains("_ref")) {
                return@forEach
            }
            when (cellView.viewType) {
                CellTypeEnum.FRONT.viewType -> {
                    layerData.add(0, buildLayerImageData(cellView))
                }

                else -> {
                    // Layouts below version 1.9 contribute BG cells here, and later layouts
                    // contribute COPY cells instead.
                    if (rootView!!.layoutVersion < 1.9f) {
                        if (cellView.viewType == CellTypeEnum.BG.viewType) {
                            layerData.add(0, buildBgLayerData(cellView.layerId))
                        }
                    } else if (cellView.viewType == CellTypeEnum.COPY.viewType) {
                        layerData.add(0, buildCopyLayerData(cellView.layerId))
                    }
                }
            }
        }
        return layerData
    }

    override fun getLayerP2_1BmpViaId(layerId: String): Bitmap? {
        val img = loadP2Bitmap(getContext()!!, layerId)
        LogUtil.log("edit_param", " finish get p2_1Bitmap")
        return img
    }

    override fun getLayerRatios(): MutableMap<String, Point> {
        // Only media layers are included, and the LinkedHashMap keeps them in modelCells order. If
        // two cells share a layer id, the later one wins. Sizes are the current view width and
        // height.
        val map = rootView!!.modelCells.mapNotNull {
            if (it.layer.type == "media") it.layerId to Point((it as StaticModelCellView).width, it.height)
            else null
        }.toMap(LinkedHashMap())
        return map
    }

    override fun getLayerScreenRect(layerId: String): Rect? {
        return rootView?.run {
            val element = findCellView(currentElementId)
            val location = IntArray(2)
            if (element == null) return null
            element.getLocationOnScreen(location)
            Rect(location[0], location[1], location[0] + element.width, location[1] + element.height)
        }
    }

    override fun getLayers(): MutableList<ILayer> {
        return layout!!.layers as MutableList<ILayer>
    }

    override fun getLayoutRatios(context: Context, layoutPath: String, keepBmp: Boolean, finishBlock: (ratios: List<LayerRatiosSize>) -> Unit) {
        // The work runs on a GlobalScope coroutine, not on the caller's thread and not tied to any
        // lifecycle. finishBlock is never called when no ratios are produced.
        GlobalScope.launch {
            val map = getLayoutRatios(context, layoutPath, keepBmp)
            map?.let { finishBlock(it) }
        }
    }

    override fun getMediaImageCount(): Int {
        val imageList = mutableListOf<ILayer>()
        rootView?.run {
            modelCells?.forEach {
                // This uses the same filter as getMediaImageLayers, so the count matches the size
                // of that list.
                if (it.staticElement.editbale == 1 && it.layer.type == "media") {
                    imageList.add(it.layer)
                }
            }
        }
        return imageList.size
    }

    override fun getMediaImageLayers(): MutableList<ILayerModel> {
        rootView?.run {
            val layerList = mutableListOf<ILayerModel>()
            modelCells?.forEach {
                val staticElement = it.staticElement
                if (staticElement.editbale == 1 && it.layer.type == "media") {

                    // Throws if an editable media cell has no layer id. The thumbnail is an
                    // immutable copy of the front bitmap.
                    val layerModel = LayerModel(staticElement.layerId!!).apply {
                        setLayerSrcPath(staticElement.getLocalImageSrcPath())
                        setLayerPath(staticElement.getLocalImageTargetPath())
                        setThumbBitmap(it.frontBitmap.copy(Bitmap.Config.ARGB_8888, false))
                    }

                    layerList.add(layerModel)
                }
            }
            return layerList
        } ?: return mutableListOf()
    }


}
