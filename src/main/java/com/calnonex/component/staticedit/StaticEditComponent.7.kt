package com.calnonex.component.staticedit

import android.graphics.Bitmap
import android.graphics.Point
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.EnumComponentType
import com.calnonex.component.base.component.edit.param.ISTEditParam
import com.calnonex.component.base.component.edit.param.ISplitColorsEditParam
import com.calnonex.component.base.component.edit.param.IStrokeEditParam
import com.calnonex.component.base.component.edit.param.IVideoSegmentEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.ILayerImageData
import com.calnonex.component.base.component.static_edit.IParamEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.IStoryConfig
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.sticker.IStickerConfig
import com.calnonex.component.base.component.text.IDyTextLayerData
import com.calnonex.component.base.listener.EditListener
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.extension.addTouchView
import com.calnonex.component.staticedit.extension.applyParamEdit
import com.calnonex.component.staticedit.extension.buildStoryConfig
import com.calnonex.component.staticedit.extension.buildStoryConfigSkippingRef
import com.calnonex.component.staticedit.extension.dispatchParamEdit
import com.calnonex.component.staticedit.extension.dispatchParamEditNoIO
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.RectView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class StaticEditComponent : IStaticEditComponent, StaticModelRootView.EditUIListener,
    StrokeEditInterface, FilterEditInterface, DoubleExposEditInterface, STEditInterface, CutoutEditInterface, BgEditInterface,
    BokehEditInterface, BlurEditInterface, TextEditInterface, FloatEditInterface, SplitColorEditInterface,
    VideoSegmentInterface, TencentFaceDriverEditInterface, TencentFaceFusionEditInterface,AIGCEditInterface {

    val logTag = StaticEditComponent::class.java.simpleName
    private var config: IStaticEditConfig? = null
    private var container: ViewGroup? = null
    var layerIndex = 0
    private var frameTime = 0L
    private var stickerConfigs: List<IStickerConfig>? = null
    private lateinit var uiScope: CoroutineScope
    private var editListener: EditListener? = null
    private var editMode: Int = 0
    private var touchView: EditTouchView? = null
    private var rectView: RectView? = null
    private var point: Point? = null
    private var currentLayerId: String? = null
    private var taskUidMap = ConcurrentHashMap<String, String>()
    val paramEditCallbacks = CopyOnWriteArrayList<IParamEditCallback>()

    /**
     * Returns a new bitmap the caller owns; it is built from copies, so the cell's own bitmaps are
     * never drawn into. Returns null when the layer has no cell.
     */
    override fun getMediaLayerBitmapWithBlend(layerId: String): Bitmap? {
        val cellView = getRootView()?.findCellView(layerId) ?: return null
        val originImg = cellView.getP2Bitmap()
        // Mutable ARGB_8888 copy, so later merges cannot touch the view's bitmap. It stays null
        // when the cell has no bitmap.
        val copyOriginImg = originImg?.copy(Bitmap.Config.ARGB_8888, true)
        // A blended cell gets only its base image, with no effect or sticker layer on top.
        if (cellView.isBlend()) return copyOriginImg

        //特效层
        var effectBmpList = cellView.getImgTypeLayerIds()?.let {
            // Only the first image-type layer is used as the effect layer; any others are ignored.
            if (!it.isNullOrEmpty()) {
                val effectLayer = getRootView()?.findCellView(it.first())
                effectLayer?.getP2Bitmap()?.copy(Bitmap.Config.ARGB_8888, true)
            } else null
        }

        if (effectBmpList != null && copyOriginImg != null) {
            // An effect bitmap whose size differs from the base is dropped and recycled at once.
            // The result then falls back to sticker-only or base-only.
            if (effectBmpList.width != copyOriginImg.width ||
                effectBmpList.height != copyOriginImg.height) {
                effectBmpList.recycle()
                effectBmpList = null
            }
        }
        //贴纸
        val stickerImage = getLayerP2_1BmpViaId(cellView.getLayerId())?.copy(
            Bitmap.Config.ARGB_8888, true
        )

        // Precedence: effect plus sticker, then effect alone, then sticker alone, then the base
        // copy. With both effect and sticker, the effect copy is the output.
        val mergedBitmap = when {
            effectBmpList != null -> if (stickerImage != null) {
                // draws into effectBmpList in place
                mergeStrokeBitmaps(
                    effectBmpList, stickerImage, copyOriginImg
                )
                effectBmpList
            } else {
                composeBitmap(
                    effectBmpList, copyOriginImg
                )
            }
            stickerImage != null -> composeBitmap(
                stickerImage, copyOriginImg
            )
            else -> copyOriginImg
        }

        // Every intermediate copy that is not the returned bitmap is recycled here, so only the
        // result stays alive.
        if(mergedBitmap != stickerImage) { BitmapUtils.recycleBitmap(stickerImage) }
        if(mergedBitmap != effectBmpList && effectBmpList != null && !effectBmpList.isRecycled) {
            BitmapUtils.recycleBitmap(effectBmpList)
        }
        if(mergedBitmap != copyOriginImg) { BitmapUtils.recycleBitmap(copyOriginImg) }
        return mergedBitmap
    }

    override fun getModelDuration(): Long = frameTime

    override fun getMyStoryConfig(): IStoryConfig = buildStoryConfig()

    override fun getOnePixelGroup(): ViewGroup? = container

    override fun getSplitColorParam(layerId: String): ISplitColorsEditParam {
        return getSplitColorEditParam(layerId)
    }

    override fun getStEditParam(layerId: String): ISTEditParam {
        return getSTEditParam(layerId)
    }

    override fun getStaticEditStoryConfig(): IStoryConfig {
        return buildStoryConfigSkippingRef()
    }

    override fun getStaticEditView(): View? {
        return getRootView()
    }

    override fun getStickerConfig(): List<IStickerConfig>? = stickerConfigs


    override fun getStrokeEditParam(layerId: String): IStrokeEditParam {
        return getStrokeEditParam2(layerId)
    }

    override fun getTargetMediaLayerData(layerId: String): MutableList<ILayerImageData> {
        val list = mutableListOf<ILayerImageData>()
        // An empty list means no cells, an unknown layer, or a layer that is not FRONT.
        if (getRootView()?.getModelCells().isNullOrEmpty()) {
            return list
        }
        getRootView()?.findCellView(layerId)?.let { cellView ->
            if (cellView.getViewType() != CellTypeEnum.FRONT.getViewType()) {
                return list
            }
            // dispatch main pic media data
            list.add(buildLayerImageData(cellView))
            // dispatch effect media and ref layer data
            for (effectId in cellView.getTranslationTypeLayerIds()) {
                getRootView()?.findCellView(effectId)?.let {
                    if (it.getViewType() == CellTypeEnum.FLOAT.getViewType()) {
                        val floatData = buildFloatRefLayerData(it)
                        val refLayerId = floatData.getReferenceId()
                        // 需要去除对mainLayer的引用
                        var canAdd = true
                        // An empty reference id means the float layer points at nothing, so it is
                        // always added.
                        if (refLayerId != "") {
                            // A float layer whose reference is already in the list is left out, so
                            // the main layer is not listed twice.
                            list.forEach { layerData ->
                                if (layerData.getId() == refLayerId) {
                                    canAdd = false
                                    return@forEach
                                }
                            }
                        }
                        if (canAdd) {
                            list.add(floatData)
                        }
                    }
                }
            }
        }
        return list
    }

    override fun getTaskUid(layerId: String): String? {
        config?.let {
            // The key is the template id joined directly with the layer id, with no separator.
            // With no config set, the method returns null.
            LogUtil.log(logTag, "getTaskUid:${taskUidMap[it.getTemplateId() + layerId]}")
            return taskUidMap[it.getTemplateId() + layerId]
        }
        return null
    }

    override fun getTemplateUnsupportedFeature(layerId: String): List<EnumComponentType> {
        val cellView = getRootView()?.findCellView(layerId) ?: return listOf()
        val list = mutableListOf<EnumComponentType>()
        if (cellView.getViewType() == CellTypeEnum.FRONT.getViewType()) {
            var hasBg = false
            var hasFrame = false
            for (cellV in cellView.getTranslationTypeLayerViews()) {
                if (cellV.getViewType() == CellTypeEnum.BG.getViewType()) {
                    hasBg = true
                }
                if (cellV.getViewType() == CellTypeEnum.COPY.getViewType()) {
                    hasFrame = true
                }
            }
            // Blend 0 with no BG layer disables background and blur edits. Having a BG or COPY
            // layer disables the three face-transform features.
            if (cellView.getLayer().getBlend() == 0 && !hasBg) {
                list.add(EnumComponentType.BACKGROUND)
                list.add(EnumComponentType.BLUR)
            }
            if (hasBg || hasFrame) {
                list.add(EnumComponentType.CARTOON3D)
                list.add(EnumComponentType.GENDERCHANGE)
                list.add(EnumComponentType.AGECHANGE)
            }
        }
        return list
    }

    override fun getTextLayerData(): List<IDyTextLayerData> {
        return getDyTextLayerDatas()
    }

    override fun getUiScope(): CoroutineScope {
        return uiScope
    }

    override fun getVideoSegmentParam(layerId: String): IVideoSegmentEditParam {
        return getVideoSegmentEditParam(layerId)
    }

    override fun hideLayers(excludeLayerId: String) {
        // 隐藏除excludeLayerId之外的全部
        val rootView = getRootView() ?: return
        rootView.getModelCells().forEach {
            val cellView = it as StaticModelCellView
            if (it.getLayerId() == excludeLayerId) {
                cellView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps each cell's layout space, so the layer positions stay fixed
                // while hidden.
                cellView.visibility = View.INVISIBLE
            }
        }
    }

    override fun hideLayersExcludeRefLayers(excludeLayerId: String) {
        // 隐藏除「当前layer和它引用的layer」之外的所有layer
        val rootView = getRootView()
        val cell = getRootView()?.findCellView(excludeLayerId) ?: return
        // excludeLayers
        val excludeLayers = mutableListOf<String>()
        excludeLayers.addAll(cell.getImgTypeLayerIds())
        excludeLayers.addAll(cell.getTranslationTypeLayerIds())
        rootView!!.getModelCells().forEach {
            val cellView = it as StaticModelCellView
            // COPY cells are checked first, so they stay hidden even when the current layer
            // references them.
            if (it.getViewType() == CellTypeEnum.COPY.getViewType()) {
                cellView.visibility = View.INVISIBLE
            } else if (excludeLayers.contains(it.getLayerId()) || it.getLayerId() == excludeLayerId) {
                cellView.visibility = View.VISIBLE
            } else {
                cellView.visibility = View.INVISIBLE
            }
        }
    }

    override fun hideTargetLayer(layerId: String) {
        val rootView = getRootView() ?: return
        getCellViewViaLayerId(layerId)?.let {
            val cellView = it as StaticModelCellView
            cellView.visibility = View.INVISIBLE
        }
    }


    override fun initManualStaticEditView(
        staticEditViewContainer: ViewGroup,
        staticEditTouchViewContainer: ViewGroup,
        selectedRectContainer: ViewGroup
    ) {
        // Requires both the root view and the config to exist; otherwise this throws.
        val rootView = getRootView()!!
        val context = getConfig2()!!.getContext()
        // Width and height are read when this is called; if the container has not been laid out
        // yet, both are 0.
        val layoutParams = ViewGroup.LayoutParams(
            staticEditViewContainer.width,
            staticEditViewContainer.height,
        )
        // A View can have only one parent, and addView throws if the root view is still attached
        // elsewhere.
        if (rootView.getParent() != null) {
            val parent = rootView.getParent() as ViewGroup
            parent.removeView(rootView)
        }
        staticEditViewContainer.addView(rootView, layoutParams)
        rootView.setOnClickListener(null)
        rootView.requestLayout()
        addTouchView(staticEditTouchViewContainer, context)
        rectView = RectView(context)
        selectedRectContainer.addView(rectView)
    }

    override fun isAIGCAction(action: IAction): Boolean {
        // AIGC means a CLOUDALGO action whose style is exactly "aiGenerate".
        return action.getType() == ActionType.CLOUDALGO.getType() && action.getStyle() == "aiGenerate"
    }

    override fun isAboveMediaLayer(layerId: String): Boolean {
        val list = getAboveLayerIds()
        if (list.contains(layerId)) {
            return true
        }
        return false
    }

    override fun isAdjustChanged(): Boolean {
        // Stays false until a touch view has been added.
        touchView?.let {
            return it.isTouched()
        }
        return false
    }

    override fun isBelowMediaLayer(layerId: String): Boolean {
        val list = getBelowLayerIds()
        if (list.contains(layerId)) {
            return true
        }
        return false
    }

    override fun keepBmpEdit(layerId: String) {
        // A new task uid is made before the edit runs, so getTaskUid reflects this edit.
        generateTaskUid(layerId)
        val actionType = getEditParam().getActionType(layerId)
        val param = getEditParam().getLayerEditParam(layerId)
        getCellViewViaLayerId(layerId)?.let {
            // An element with no local image path gets an empty input path.
            param.setInputBmpPath(it.getStaticElement().getLocalImageSrcPath() ?: "")
            if (it.getViewType() == CellTypeEnum.FRONT.getViewType()) {
                // For a FRONT cell, layerIndex is the number of image-type layers, plus one when
                // the cell is not among them. For example, two image layers that exclude the cell
                // give 3.
                var templateCount = it.getImgTypeLayerViews().size
                if (!it.getImgTypeLayerViews().contains(it)) {
                    templateCount += 1
                }
                layerIndex = templateCount
                Log.d("edit_param", "keepBmpEdit takeEffectCount = $templateCount")
            }
        }
        applyParamEdit(layerId, actionType)
    }

    override fun keepBmpEdit(layerId: String, actionType: ActionType, isNeedIOResult: Boolean) {
        generateTaskUid(layerId)
        // The stored action type is updated first, and the type it returns is what gets
        // dispatched.
        val type = getEditParam().updateActionType(layerId, actionType)
        // The caller chooses whether the edit result goes through IO; both paths pass the same
        // non-parameter flag.
        if(isNeedIOResult) {
            dispatchParamEdit(layerId, type, actionType.isNotParamAction())
        } else {
            dispatchParamEditNoIO(layerId, type, actionType.isNotParamAction())
        }
    }

    override fun getCurrentLayerId(): String? = currentLayerId

    override fun getConfig2(): IStaticEditConfig? = config
}
