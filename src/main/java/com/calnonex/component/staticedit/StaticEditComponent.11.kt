package com.calnonex.component.staticedit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.text.TextUtils
import android.view.View
import com.calnonex.component.base.TypedEntity
import com.calnonex.component.base.component.edit.AbsBmpEdit
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.BitmapType
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.IStaticEditCallback
import com.calnonex.component.base.component.static_edit.IStaticEditComponent
import com.calnonex.component.base.component.static_edit.IStaticEditConfig
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.staticedit.extension.dispatchParamEdit
import com.calnonex.component.staticedit.extension.dispatchParamEditNoIO
import com.calnonex.component.staticedit.extension.notifyEditError
import com.calnonex.component.staticedit.view.EditTouchView
import com.calnonex.component.staticedit.view.StaticModelCellView
import com.calnonex.component.staticedit.view.StaticModelRootView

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
    override var mStaticEditRootView: StaticModelRootView? = null
    var touchView: EditTouchView? = null
    override var callback: IStaticEditCallback? = null
    override var config: IStaticEditConfig? = null
    private var visibilityCallback: ((Boolean) -> Unit)? = null
    override var editable: Boolean = false

    private val logTag: String

    override var context: Context? = null
    private var layerIds: List<String>? = null

    private var currentLayerId: String? = null
    private var layerIndex: Int = 0

    private var processedLayerIds: List<String>? = null

    private var point: Point?

    private val bmpEdit: AbsBmpEdit

    override fun onLayerImagePathSelected(path: String?) {
        mStaticEditRootView?.currentElementId?.let {
            callback?.editAbleMediaLayerClicked(it)
        }
    }

    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        layerId: String,
        type: BitmapType
    ) {
        val cellView = mStaticEditRootView?.findCellView(layerId)

        when (type) {
            BitmapType.STROKE -> {
                cellView?.strokeImageView?.setImageBitmap(bitmap)
            }

            BitmapType.FRONT -> {
                // Holds the old front bitmap so it is recycled only after the view already shows
                // the new one; recycling first would leave the view drawing a recycled bitmap.
                val lastStaticBmp = cellView?.frontStaticImageView?.imageBitmap
                cellView?.frontStaticImageView?.setImageBitmap(bitmap)
                // A bitmap that is already recycled is not recycled again.
                if (lastStaticBmp?.isRecycled == false) {
                    lastStaticBmp.recycle()
                }
            }

            // A BG bitmap goes to the last ref cell of this cell's layer, not to the cell found by
            // layerId.
            BitmapType.BG -> {
                val layerId = cellView?.staticElement?.layerId
                mStaticEditRootView?.getLastRefCell(layerId)?.apply {
                    frontStaticImageView?.setImageBitmap(bitmap)
                }
            }

            else -> {

            }
        }
    }

    /**
     * Same routing as the overload above, but STROKE and FRONT also store localPath on the
     * element. FRONT here does not recycle the old bitmap, and BG records no path.
     */
    override fun updateTargetLayerImg(
        bitmap: Bitmap,
        localPath: String,
        layerId: String,
        type: BitmapType
    ) {
        val cellView = mStaticEditRootView?.findCellView(layerId)
        when (type) {
            BitmapType.STROKE -> {
                cellView?.strokeImageView?.setImageBitmap(bitmap)
                cellView?.staticElement?.strokeImgPath = localPath
            }

            BitmapType.FRONT -> {
                cellView?.frontStaticImageView?.setImageBitmap(bitmap)
                cellView?.staticElement?.localImageSrcPath = localPath
            }

            BitmapType.BG -> {
                // Shadows the parameter with the cell element's layerId, which is null when no
                // cell was found.
                val layerId = cellView?.staticElement?.layerId
                mStaticEditRootView?.getLastRefCell(layerId)?.apply {
                    frontStaticImageView?.setImageBitmap(bitmap)
                }
            }

            else -> {

            }

        }

    }

    override fun videoSegmentEdit(layId: String, showLoading: Boolean) {
        val info = getCellViewViaLayerId(layId)
        if (info != null) {
            val editInfo = editParam.getLayerEditParam(layId)
            var inputBitmap: Bitmap? = null
            // An empty inputBmpPath skips loading, so it ends in the SOURCE_BMP_NULL error below,
            // the same as a failed or recycled load.
            if (!TextUtils.isEmpty(editInfo.inputBmpPath)) {
                inputBitmap = loadBitmap(info.context, editInfo.inputBmpPath)
            }
            if (inputBitmap == null || inputBitmap.isRecycled) {
                notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.SOURCE_BMP_NULL)
                return
            }
            // The task uid is read when the job starts and again when it finishes. If a newer job
            // changed the uid for this layer, the result is dropped and reported as
            // TASK_UID_ERROR.
            applyVideoSegment(getTaskUid(layId), info.context, info, layId, inputBitmap) {
                val currentTaskUid = getTaskUid(layId)
                if (it != currentTaskUid) {
                    notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.TASK_UID_ERROR)
                    return@applyVideoSegment
                }
                val actionType = editParam.resolveActionType(layId, ActionType.VIDEO_SEGMENT)
                // showLoading only chooses between dispatchParamEdit and dispatchParamEditNoIO.
                if (showLoading) {
                    dispatchParamEdit(layId, actionType)
                } else {
                    dispatchParamEditNoIO(layId, actionType)
                }
            }
        } else {
            notifyEditError(ActionType.VIDEO_SEGMENT, StaticEditError.LAYER_ID_ERROR)
        }
    }

    override fun updateSelectedLayer(layerData: TypedEntity) {
        // Bitmap recovery and release below happen only when isTemplateCategory100() is true.
        if (isTemplateCategory100()) {
            val newLayer = getCellViewViaLayerId(layerData.id)
            if (newLayer != null) {
                // Layer params are restored before bitmaps are recovered from them.
                editParam.restoreLayerParam(newLayer.context, newLayer.layerId)
                newLayer.recoverBitmap()
                newLayer.translationTypeLayerViews.forEach {
                    // Of the child views, only BG and COPY are recovered, and only they are
                    // released below.
                    if (it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType) {
                        it.recoverBitmap()
                    }
                }
                newLayer.imgTypeLayerViews.forEach {
                    if (it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType) {
                        it.recoverBitmap()
                    }
                }
            }
            // Throws if mStaticEditRootView is null.
            val childCount = mStaticEditRootView!!.childCount
            if (childCount > 0) {
                for (index in 0 until childCount) {
                    val view = mStaticEditRootView!!.getChildAt(index)
                    // cells unrelated to the selected layer release their elements and bitmaps
                    if (view is StaticModelCellView && newLayer != null) {
                        val translationTypeLayerViews = view.translationTypeLayerViews
                        // A cell is kept if it is the selected layer or appears in its translation
                        // or image child lists. If the selected layer is not found, nothing is
                        // released.
                        var shouldKeep = view.layerId == newLayer.layerId
                        newLayer.translationTypeLayerViews.forEach {
                            if (it.layerId == view.layerId) {
                                shouldKeep = true
                            }
                        }
                        newLayer.imgTypeLayerViews.forEach {
                            if (it.layerId == view.layerId) {
                                shouldKeep = true
                            }
                        }
                        if (!shouldKeep) {
                            view.releaseElement()
                            view.releaseBitmap()
                            translationTypeLayerViews.forEach {
                                if (it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType) {
                                    it.releaseElement()
                                    it.releaseBitmap()
                                }
                            }
                            view.imgTypeLayerViews.forEach {
                                if (it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType) {
                                    it.releaseElement()
                                    it.releaseBitmap()
                                }
                            }
                        }
                    }
                }
            }
        }
        // The touch view is shown for every layer type; the DYTEXT branch hides it again.
        touchView?.bringToFront()
        touchView?.visibility = View.VISIBLE
        if (layerData.type == CellTypeEnum.FRONT.viewType || layerData.type == CellTypeEnum.FLOAT.viewType) {
            setCurrentLayerId(layerData.id)
            val newLayer = getCellViewViaLayerId(layerData.id)
            enableLayerViaId(layerData.id, false)
            var childViewList: List<IStaticCellView> = listOf()
            if (newLayer != null) {
                // For FRONT the touch list is the layer itself at index 0 followed by its BG/COPY
                // children. For FLOAT it is all translation children, and setLayerViews receives
                // true.
                childViewList = if (newLayer.viewType == CellTypeEnum.FRONT.viewType) {
                    newLayer.translationTypeLayerViews.filter {
                        it.viewType == CellTypeEnum.BG.viewType || it.viewType == CellTypeEnum.COPY.viewType
                    }.toMutableList().apply {
                        add(0, newLayer)
                    }
                } else {
                    newLayer.translationTypeLayerViews
                }

                editTouchView?.setLayerViews(
                    newLayer.layerId,
                    childViewList,
                    newLayer.viewType != CellTypeEnum.FRONT.viewType
                )
                // FRONT layers use the on-screen rect, FLOAT layers the bitmap rect.
                val borderRectOnScreen = if (newLayer.viewType == CellTypeEnum.FRONT.viewType) {
                    getLayerScreenRect(layerData.id)
                } else {
                    getLayerBitmapRect(layerData.id)
                }
                borderRectOnScreen?.let {
                    refreshLayerRect(it)
                    editTouchView?.layerRect = it
                }
            }
            // For an "image" layer the rect is refreshed from the screen rect and then again from
            // the passed rect. This throws if layerId or its screen rect is null.
            touchView?.rectCallback = {
                val lastEditRootView = getCurrentEditCellView()
                lastEditRootView?.apply {
                    if (layer.type == "image") {
                        refreshLayerRect(getLayerScreenRect(this.layerId!!)!!)
                    } else {
                        refreshLayerRect(it)
                    }
                }
                refreshLayerRect(it)
            }
            val kOffsetIds = childViewList.map {
                return@map it.layerId
            }
        } else if (layerData.type == CellTypeEnum.DYTEXT.viewType) {
            touchView?.visibility = View.GONE
            mStaticEditRootView?.apply {
                // Every dynamic text view leaves edit and touch mode, so at most the matched one
                // is active.
                dyTextViews.forEach { it?.inEdit = false; it?.handleTouch = false }
                val findTextView = findDyTextView(layerData.id)
                findTextView?.inEdit = true
                findTextView?.handleTouch = true
                // Throws if no text view matches layerData.id.
                refreshLayerRect(findTextView!!.borderRectOnScreen)
            }
        }
    }

    @SuppressLint("SuspiciousIndentation")
    override fun performAigcEdit(
        layerId: String?,
        cellView: IStaticCellView?,
        action: IAction?,
        finishBlock: ((String?, ActionResult?, String?) -> Unit)?
    ) {
        // Only forwards to the AIGCEditInterface default.
        super.performAigcEdit(layerId, cellView, action, finishBlock)
    }
}
