/*
 * Fits floating layers to a mask and moves, copies or swaps float material between layers above
 * and below a media layer in a static edit view. calculateFloatingFrame finds the opaque bounds of
 * the mask on an IO thread. Then, on the main thread, it resizes and translates each float media
 * cell that has a floating scale ref, so the cell keeps its offset from its reference area.
 * handleFloatSourceChange and handleReplaceFloatSource act on a FloatSource. They move layer ids
 * between the below and above id lists, reorder layers around the first media view and copy
 * material files into each layer's folder. The replace path also saves the layout off the main
 * thread. The config, root view and callback come from host calls and are read fresh at each step.
 */
package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.static_edit.CellTypeEnum
import com.calnonex.component.base.component.static_edit.FloatSource
import com.calnonex.component.base.component.static_edit.FloatSourceType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.base.utils.FileUtils
import com.calnonex.component.staticedit.bean.LayoutFrame
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementers supply the four abstract members. handleFloatSourceChange adds and removes ids on
 * the lists returned by getBelowLayerIds and getAboveLayerIds, so those changes only last if the
 * stored lists are returned.
 */
interface FloatEditInterface : StaticEditHost {
    /**
     * 交换两个层级的顺序
     */
    fun swapFloatLayers(newSource: FloatSource, id1: String, id2: String)

    /**
     * 处理素材替换
     */
    fun replaceFloatSource2(newSource: FloatSource, currentLayerId: String)

    /**
     * 获取下层layer 的 id
     */
    fun getBelowLayerIds(): MutableList<String>

    /**
     * 获取上层layer 的 id
     */
    fun getAboveLayerIds(): MutableList<String>


    /**
     * Bounds on the fitted size as a fraction of the view size: a floating layer's width, or
     * height, is clamped to between half and the whole of the view's width, or height.
     */
    object ScaleLimits {
        val maxScale: Float = 1.0f
        val minScale: Float = 0.5f
    }

    //-------------------------------------------浮动-----------------------------------------------------

    /**
     * 根据遮罩和 原图，计算出 置顶scalex、scaley的布局
     */
    fun calculateFloatingFrame(cellView: IStaticCellView, maskBitmap: Bitmap, sourceBitmap: Bitmap) {
        // Without getConfig() nothing is computed; the getConfig()!! reads inside the coroutine assume it
        // is set here.
        getConfig() ?: return
        // Runs on the main thread because it changes view layout params. Only the mask scan moves
        // to IO through async, and a null result ends the launch before any view changes.
        CoroutineScope(Dispatchers.Main).launch {
            // Returns early when there is no root view or it has no float media cells.
            val floatMediaCells = getRootView()?.getFloatMediaCells()
            if (floatMediaCells.isNullOrEmpty()) {
                return@launch
            }
            var mainBitmapFrame = async(Dispatchers.IO) {
                calculateBitmapFrame(maskBitmap, sourceBitmap)
            }.await() ?: return@launch
            // 遍历 cell 的 constraint 获取子 refs
            getRootView()?.getFloatMediaCells()?.forEach { cellData ->
                val constraint = cellData.getStaticElement().constraints
                val refData = cellData.getLayer().refs
                // Each ref is handled on its own. Refs of neither floating scale type are skipped,
                // and the two types differ only in which axis drives the fit.
                refData.forEach lit@{ ref ->
                    if (ref.type != "floating_scale_x" && ref.type != "floating_scale_y") {
                        return@lit
                    }
                    // Both frames turn constraint ratios into pixels at the config's view size.
                    // The !! requires the ref to carry both ref_content_constraints and
                    // content_constraints.
                    val refFrame =
                        calculateRatioFrame(ref.ref_content_constraints!!, getConfig()!!.viewWith.toInt(), getConfig()!!.viewHeight.toInt())
                    val childFrame =
                        calculateRatioFrame(ref.content_constraints!!, getConfig()!!.viewWith.toInt(), getConfig()!!.viewHeight.toInt())
                    if (ref.type == "floating_scale_x") {
                        // The child's centre offset from the reference centre and the reference's
                        // extra width over the child carry into the result. The reference area
                        // then takes the mask's width, and the child keeps its place relative to
                        // it.
                        val poxX = refFrame.midX - childFrame.midX
                        val poxY = refFrame.midY - childFrame.midY
                        val widthAdd = refFrame.width - childFrame.width
                        val scaleRatio = childFrame.width * 1.0f / childFrame.height * 1.0f
                        // Example: a mask 700 wide, a reference 600 wide and a 400x200 child give
                        // widthAdd 200 and newWidth 500. With viewWith 1000 the ratio 0.5 is kept.
                        // A smaller ratio is raised to 500, and a ratio above 1.0 is lowered to
                        // 1000.
                        var newWidth = mainBitmapFrame.width - widthAdd
                        if (1.0f * newWidth / getConfig()!!.viewWith > ScaleLimits.maxScale) {
                            newWidth = (getConfig()!!.viewWith * ScaleLimits.maxScale).toInt()
                        } else if (1.0f * newWidth / getConfig()!!.viewWith < ScaleLimits.minScale) {
                            newWidth = (getConfig()!!.viewWith * ScaleLimits.minScale).toInt()
                        }
                        // Height follows the child's aspect ratio: 500 / 2.0 gives 250. The scale
                        // is 500 / 400 = 1.25, which also stretches the centre offset.
                        val newHeight = newWidth * 1.0f * 1.0f / scaleRatio
                        val scale = newWidth * 1.0f / childFrame.width * 1.0f
                        // The new centre is the mask centre minus the scaled offset, so a poxX of
                        // 50 puts the child 62.5 px left of the mask centre.
                        var newCenterX = mainBitmapFrame.midX - poxX * scale
                        var newCenterY = mainBitmapFrame.midY - poxY * scale
                        LogUtil.log(
                            "edit_param",
                            "new centerX = $newCenterX" + "," + "centerY = $newCenterY"
                        )
                        val frame = LayoutFrame()
                        // Translation sets the view's top-left corner, half the new size before
                        // the centre.
                        val touchX = newCenterX - newWidth / 2.0f
                        val touchY = newCenterY - newHeight / 2.0f
                        frame.pointX = touchX
                        frame.pointY = touchY
                        frame.width = newWidth
                        frame.height = newHeight.toInt()
                        // The cell's front image view is resized and moved. Cells without such a
                        // view are passed over.
                        getRootView()!!.findCellView(cellData.getLayerId())?.getFrontStaticImageView()?.let { imageView ->
                            val params = imageView.getLayoutParams()
                            params.width = newWidth
                            params.height = newHeight.toInt()
                            imageView.setLayoutParams(params)
                            imageView.setTranslationX(touchX)
                            imageView.setTranslationY(touchY)
                        }
                    } else if (ref.type == "floating_scale_y") {
                        // Mirrors the x branch with height as the driving axis. The clamp is
                        // against viewHeight, and width is newHeight times the child's
                        // width-to-height ratio.
                        val poxX = refFrame.midX - childFrame.midX
                        val poxY = refFrame.midY - childFrame.midY
                        val heightAdd = refFrame.height - childFrame.height
                        val scaleRatio = childFrame.width * 1.0f / childFrame.height * 1.0f
                        var newHeight = mainBitmapFrame.height - heightAdd
                        if (1.0f * newHeight / getConfig()!!.viewHeight > ScaleLimits.maxScale) {
                            newHeight = (getConfig()!!.viewHeight * ScaleLimits.maxScale).toInt()
                        } else if (1.0f * newHeight / getConfig()!!.viewHeight < ScaleLimits.minScale) {
                            newHeight = (getConfig()!!.viewHeight * ScaleLimits.minScale).toInt()
                        }
                        val newWidth = newHeight * 1.0f * scaleRatio * 1.0f
                        val scale = newHeight * 1.0f / childFrame.height * 1.0f
                        val newCenterX = mainBitmapFrame.midX - poxX * scale
                        val newCenterY = mainBitmapFrame.midY - poxY * scale
                        val frame = LayoutFrame()
                        val touchX = newCenterX - newWidth / 2.0f
                        val touchY = newCenterY - newHeight / 2.0f
                        frame.pointX = touchX
                        frame.pointY = touchY
                        frame.width = newWidth.toInt()
                        frame.height = newHeight
                        getRootView()!!.findCellView(cellData.getLayerId())?.getFrontStaticImageView()?.let { imageView ->
                            val params = imageView.getLayoutParams()
                            params.width = newWidth.toInt()
                            params.height = newHeight
                            imageView.setLayoutParams(params)
                            imageView.setTranslationX(touchX)
                            imageView.setTranslationY(touchY)
                        }
                    }
                }
            }
        }
    }

    //-------------------------------------------浮动素材-----------------------------------------------------

    private fun copyAboveFloatSource(newSource: FloatSource, replaceId: String) {
        // Does nothing when no cell has this layer id or the layer is of type media, so media
        // layers never receive float files.
        val cellView = getCellViewViaLayerId(replaceId) ?: return
        if (cellView.getLayer().type == "media") {
            return
        } else {
            val staticEditConfig = getConfig()!!
            staticEditConfig.sourceRootPath
            // 目标路径
            val dstPath = staticEditConfig.rootPath + "/${cellView.getLayer().path}/"
            FileUtils.prepareDir(File(dstPath))
            val floatSourcePath = newSource.aPath + newSource.abovePath
            FileUtils.copyFile(floatSourcePath, dstPath)
        }
    }

    /**
     * Same rules as copyAboveFloatSource, but it copies the below part and also the thumb.png from
     * the above part into the same folder.
     */
    private fun copyBelowFloatSource(newSource: FloatSource, replaceId: String) {
        val cellView = getCellViewViaLayerId(replaceId) ?: return
        if (cellView.getLayer().type == "media") {
            return
        } else {
            val staticEditConfig = getConfig()!!
            // 目标路径
            val dstPath = staticEditConfig.rootPath + "/${cellView.getLayer().path}/"
            FileUtils.prepareDir(File(dstPath))
            val floatSourcePath = newSource.aPath + newSource.belowPath

            FileUtils.copyFile(floatSourcePath, dstPath)
            FileUtils.copyFile(newSource.aPath + newSource.abovePath + "/thumb.png", dstPath)
        }
    }

    /**
     * 更新浮动素材
     */
    fun updateFloatSources(newSource: FloatSource, belowFloatId: String, aboveFloatId: String) {
        // The below copy runs first, then the above copy. Each is skipped on its own if its id
        // matches no cell or names a media layer.
        copyBelowFloatSource(newSource, belowFloatId)
        copyAboveFloatSource(newSource, aboveFloatId)
    }

    /**
     * 获取遮罩绘制布局
     * @param ratios 遮罩布局占比
     */
    private fun calculateRatioFrame(
        ratios: FloatArray,
        viewWidth: Int,
        viewHeight: Int
    ): LayoutFrame {
        // ratios hold top, left, bottom and right as fractions of the view, where bottom and right
        // are insets from the far edges.
        val top = ratios[0]
        val left = ratios[1]
        val bottom = ratios[2]
        val right = ratios[3]
        val frame = LayoutFrame()
        frame.pointX = Math.floor((1.0f * left * viewWidth).toDouble()).toFloat()
        frame.pointY = Math.floor((1.0f * top * viewHeight).toDouble()).toFloat()
        val width: Float = Math.floor((1.0f * right * viewWidth).toDouble()).toFloat()
        val height = Math.floor((1.0f * bottom * viewHeight).toDouble()).toFloat()
        // Example: ratios 0.1, 0.2, 0.1, 0.2 in a 1000x2000 view give pointX 200 and pointY 200.
        // Width is 1000-200-200 = 600 and height is 2000-200-200 = 1600.
        frame.width = (viewWidth - (frame.pointX) - width).toInt()
        frame.height = (viewHeight - (frame.pointY) - height).toInt()
        // The midpoint halves the Int width and height by integer division, so 600 and 1600 give
        // midX 500 and midY 1000.
        frame.midX = frame.pointX + (frame.width) / 2
        frame.midY = frame.pointY + (frame.height) / 2
        return frame
    }

    /**
     * 获取遮罩位置
     */
    private fun calculateBitmapFrame(maskBitmap: Bitmap, bitmapS: Bitmap): LayoutFrame? {
        // Null means no usable mask: the bitmap is recycled or its non-transparent bounds are
        // empty. The caller then stops.
        if (maskBitmap.isRecycled) {
            return null
        }
        val wholeRect = BitmapUtils.getNoneTransparentBounds(maskBitmap)
        if (wholeRect.width() == 0 || (wholeRect.height() == 0)) {
            return null
        }
        var top = wholeRect.top
        var left = wholeRect.left
        val right = wholeRect.right
        val bottom = wholeRect.bottom
        val drawWidth = right - left
        val drawHeight = bottom - top
        // The centre is shifted by half the gap between the view size and the source bitmap size,
        // halved as integers, as if the bitmap sat centred in the view. Example: bounds from left
        // 100 to right 300, a bitmap 1000 wide and viewWith 1080 give midX 100 + 100 + 40 = 240.
        val midX: Float = if (getConfig() != null) {
            left + drawWidth / 2.0f + (getConfig()!!.viewWith.toInt() - bitmapS.width) / 2
        } else {
            left + drawWidth / 2.0f
        }
        val midY: Float = if (getConfig() != null) {
            top + drawHeight / 2.0f + (getConfig()!!.viewHeight.toInt() - bitmapS.height) / 2
        } else {
            top + drawHeight / 2.0f
        }
        val frame = LayoutFrame()
        frame.height = drawHeight
        frame.width = drawWidth
        frame.midX = midX
        frame.midY = midY
        return frame
    }

    /**
     * 移动图层
     * @param newSource 浮层素材内容
     * @param currentId 当前正在编辑的图层 id
     */
    fun handleFloatSourceChange(newSource: FloatSource, currentId: String) {
        // BELOW material: a layer already below has its files written in place. Otherwise the
        // layer is first reordered below, relative to the first media view, and its id moves from
        // the above list to the below list.
        if (newSource.sourceType == FloatSourceType.BELOW) {
            if (this.getBelowLayerIds().contains(currentId)) { // 写入数据，删除关联
                this.copyBelowFloatSource(newSource, currentId)
                getRootView()?.removeTranslationCells(currentId)
            } else { // 移动图层，写入数据，删除关联
                // With no media view to anchor on, the method returns before anything is reordered
                // or copied.
                val resetId = getRootView()?.getFirstMediaViewId() ?: return
                getRootView()?.reorderFloatLayer(resetId, currentId, FloatSourceType.BELOW)
                this.copyBelowFloatSource(newSource, currentId)
                this.getBelowLayerIds().add(currentId)
                this.getAboveLayerIds().remove(currentId)
            }
            getRootView()?.removeTranslationCells(currentId)
        } else if (newSource.sourceType == FloatSourceType.ABOVE) {
            // ABOVE material mirrors the BELOW case with the lists swapped. A layer already above
            // only has its files rewritten.
            if (this.getBelowLayerIds().contains(currentId)) { // 移动图层，写入数据，删除关联
                val resetId = getRootView()?.getFirstMediaViewId() ?: return
                getRootView()?.reorderFloatLayer(resetId, currentId, FloatSourceType.ABOVE)
                this.copyAboveFloatSource(newSource, currentId)
                this.getAboveLayerIds().add(currentId)
                this.getBelowLayerIds().remove(currentId)
                getRootView()?.removeTranslationCells(currentId)
            } else { // 写入数据，删除关联
                this.copyAboveFloatSource(newSource, currentId)
                getRootView()?.removeTranslationCells(currentId)
            }
        } else { // 拷贝添加新图层 同时写入数据 绑定到关联id
            // Any other source type puts material on both sides. If the cell has no
            // translation-type layer ids, the current layer keeps its side and a partner copy is
            // made on the other side; otherwise the existing pair is swapped.
            val cell = getRootView()?.findCellView(currentId) ?: return
            val editIds = cell.getTranslationTypeLayerIds()
            if (this.getBelowLayerIds().contains(currentId)) {
                if (editIds.isEmpty()) {
                    this.copyBelowFloatSource(newSource, currentId)
                    // The new id is above count + 1 + 999 + below count, so two ids above and
                    // three below give 1005. copyCell runs before copyAboveFloatSource, which
                    // looks the new cell up by that id.
                    val aboveId = this@FloatEditInterface.getAboveLayerIds().size + 1 + 999 + this@FloatEditInterface.getBelowLayerIds().size
                    getRootView()?.copyCell(currentId, aboveId.toString())
                    this.copyAboveFloatSource(newSource, aboveId.toString())
                    this.getAboveLayerIds().add(aboveId.toString())
                } else {
                    var aboveId = currentId
                    // The partner is the last id in editIds other than currentId: for [a,
                    // currentId, b] it is b. If every id equals currentId, the pair is currentId
                    // with itself.
                    editIds.forEach { if (it != currentId) aboveId = it }
                    this.swapFloatLayers(newSource, currentId, aboveId)
                }
            } else {
                if (editIds.isEmpty()) {
                    this.copyAboveFloatSource(newSource, currentId)
                    // Uses the same id formula, where the doubled plus is a unary plus. The copy
                    // is then reordered below the first media view before its below files are
                    // written.
                    val belowId = this@FloatEditInterface.getAboveLayerIds().size + +1 + 999 + this@FloatEditInterface.getBelowLayerIds().size
                    getRootView()?.copyCell(currentId, belowId.toString())
                    // If no media view exists, the method returns after the copy is made, but
                    // before it is reordered, written or added to the below list.
                    val belowResetId = getRootView()?.getFirstMediaViewId() ?: return
                    getRootView()?.reorderFloatLayer(belowResetId, belowId.toString(), FloatSourceType.BELOW)
                    this.copyBelowFloatSource(newSource, belowId.toString())
                    this.getBelowLayerIds().add(belowId.toString())
                } else {
                    var belowId = currentId
                    editIds.forEach { if (it != currentId) belowId = it }
                    // swapFloatLayers takes the below id first and the above id second, matching
                    // the call in the below branch.
                    this.swapFloatLayers(newSource, belowId, currentId)
                }
            }
        }
    }

    /**
     * Replaces a layer's float material and redraws every float media cell, between
     * startHandleEffect and finishHandleEffect on the callback.
     */
    fun handleReplaceFloatSource(newSource: FloatSource, layerId: String, isFirstUse: Boolean) {
        val mCell = getRootView()?.findCellView(layerId) ?: return
        // FRONT-type cells return before startHandleEffect, so no effect callback is sent for
        // them.
        if (mCell.getViewType() == CellTypeEnum.FRONT.viewType) { // 前景素材不处理
            return
        }
        getCallback()?.startHandleEffect()
        // On first use, every float media cell and the target cell record their location before
        // replaceFloatSource2 changes anything.
        if (isFirstUse) { // 缓存其余 cell 的数据
            getRootView()?.getFloatMediaCells()?.forEach { imageView ->
                val cell = getRootView()?.findCellView(imageView.getLayerId())
                cell?.recordLocation()
            }
            mCell.recordLocation()
        }
        replaceFloatSource2(newSource, layerId)
        // If the root view is gone after the replace, the method returns here without the redraw,
        // the save or finishHandleEffect.
        val floatMediaCells = getRootView()?.getFloatMediaCells() ?: return
        floatMediaCells.forEach { imageView ->
            imageView.displayFloatRes()
        }
        // The new layout is saved off the main thread. finishHandleEffect is posted to Main only
        // after the save completes.
        GlobalScope.launch {
            // saveLayout runs on GlobalScope's default dispatcher. Awaiting the async makes the
            // switch to Main below wait for the save.
            async {
                saveLayout()
            }.await()
            withContext(Dispatchers.Main) {
                getCallback()?.finishHandleEffect()
            }
        }
    }
}
