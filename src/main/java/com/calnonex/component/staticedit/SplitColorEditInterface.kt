/*
 * Runs the split-colors effect on a layer of a static edit and keeps the result in that layer's
 * edit parameters. applySplitColors and refreshSplitColorsResult pass a filter, a source bitmap,
 * an optional mask and angle, spread and color values to the split-colors component taken from
 * ComponentFactory. refreshSplitColorsResult then either drops a stale result or hands it to
 * saveSplitColorsResultAsync. That method writes a thumbnail off the main thread and then stores
 * everything through setSplitColorParams on the main thread. getSplitColorEditParam reads the
 * stored values back, reloading bitmaps that are missing or recycled.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.SplitColorEditParam
import com.calnonex.component.base.component.edit.param.ISplitColorsEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface SplitColorEditInterface : StaticEditHost {

    /**
     * Launched in GlobalScope, so the save is not tied to any screen's lifetime and finishes even
     * if the caller goes away; needDecrypt is always stored as true.
     */
    fun saveSplitColorsResultAsync(
        layerId: String,
        editParam: SplitColorEditParam,
        splitColorsBitmap: Bitmap,
        saveThumb: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        GlobalScope.launch {
            val rootPath = getRootDir()
            // The millisecond timestamp gives each saved thumbnail a new file name, and with
            // saveThumb false the empty path makes setSplitColorParams keep the previously stored
            // file path.
            val thumbFilePath = if (saveThumb) {
                saveBitmapFile(
                    splitColorsBitmap,
                    rootPath + "thumb_sc_p2_1_${System.currentTimeMillis()}.jpg"
                )
            } else ""
            // Switching to Main before touching the edit parameters means the write and
            // finishBlock both run on the main thread.
            withContext(Dispatchers.Main) {
                editParam.apply {
                    setSplitColorParams(
                        layerId,
                        splitColorsBitmap,
                        path,
                        thumbFilePath,
                        strength,
                        scAngle,
                        scColor,
                        scSpread,
                        true
                    )
                }
                finishBlock?.invoke()
            }
        }
    }


    /**
     * Reads the layer's current parameters, overwrites the split-colors fields, writes them back
     * and tags the layer with the SPLITCOLORS action.
     */
    fun setSplitColorParams(
        layerId: String,
        p2_1Bmp: Bitmap,
        filterPath: String,
        p2_1Path: String,
        strength: Float,
        angle: Float,
        color: Float,
        spread: Float,
        needDecrypt: Boolean
    ) {
        val splitColorsEditParam = getEditParam().getLayerEditParam(layerId)
        splitColorsEditParam.p2_1 = p2_1Bmp
        splitColorsEditParam.scFilterPath = filterPath
        splitColorsEditParam.isSCNeedDecryt = needDecrypt
        // An empty path leaves the earlier scP2_1Path in place, so an update without a new
        // thumbnail still points at the last saved file.
        if (p2_1Path.isNotEmpty()) {
            splitColorsEditParam.scP2_1Path = p2_1Path
        }
        splitColorsEditParam.scStrength = strength
        splitColorsEditParam.scAngle = angle
        splitColorsEditParam.scColor = color
        splitColorsEditParam.scSpread = spread
        getEditParam().setLayerEditParam(layerId, splitColorsEditParam)
        getEditParam().addLayerActionType(layerId, ActionType.SPLITCOLORS)
    }

    /**
     * Returns null when the layer has no cell view or when no p2_1 bitmap can be found in memory
     * or on disk; a missing mask does not cause a null result. Reloaded bitmaps are cached back
     * into the stored parameters.
     */
    fun getSplitColorEditParam(layerId: String): ISplitColorsEditParam? {
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val splitColorEditParam =
            getEditParam().getLayerEditParam(layerId)
        val context = cellView.context
        // cached bitmaps that are missing or recycled are reloaded from their files
        val p2Bmp = splitColorEditParam.p2_1?.takeIf { !it.isRecycled } ?: StaticModelUtil.loadBitmap(
            context,
            getEditParam().getLayerP2_1Path(
                layerId,
                ActionType.SPLITCOLORS
            )
        )
        val p3Bmp = splitColorEditParam.maskBmp?.takeIf { !it.isRecycled }
            ?: StaticModelUtil.loadBitmap(context, splitColorEditParam.maskPath)
        if (p2Bmp == null) return null
        splitColorEditParam.p2_1 = p2Bmp
        splitColorEditParam.maskBmp = p3Bmp
        return splitColorEditParam
    }

    /**
     * Requires the action's angle, spread and color to be non-null and a split-colors component to
     * be registered, otherwise the !! operators throw. Strength is fixed at 1.0, and taskUid is
     * only echoed back so the caller can match the result to its request.
     */
    fun applySplitColors(
        taskUid: String?,
        cellView: IStaticCellView,
        action: IAction,
        filterPath: String,
        sourceBitmap: Bitmap,
        bitmap: Bitmap?,
        finishBlock: (Bitmap, String?) -> Unit
    ) {
        val extra = mutableListOf(
            Pair("angle", floatArrayOf(action.angle!!)),
            Pair("spread", floatArrayOf(action.spread!!)),
            Pair("color", floatArrayOf(action.color!!)),
        )
        val splitColorsComponent = ComponentFactory.getInstance().getSplitColorsComponent()!!
        splitColorsComponent.handleSplitColorsWithoutUI(
            Filter(cellView.context, filterPath),
            sourceBitmap,
            1.0f,
            extra,
            bitmap?.let { Pair("mask", it) }
        ) {
            finishBlock(it, taskUid)
        }
    }

    /**
     * Pauses, destroys and clears the shared component, then resets its effect config for the
     * given view group.
     */
    private fun releaseSplitColorsComponent(group: ViewGroup) {
        val splitColorsComponent = ComponentFactory.getInstance().getSplitColorsComponent()
        splitColorsComponent?.onPause()
        splitColorsComponent?.onDestory()
        splitColorsComponent?.clearRes()
        splitColorsComponent?.setEffectConfig(group, true, null)
    }

    fun refreshSplitColorsResult(
        taskUid: String,
        context: Context,
        viewGroup: ViewGroup,
        layId: String,
        scEditParam: SplitColorEditParam,
        sourceBmp: Bitmap,
        maskBitmap: Bitmap,
        finishBlock: (String) -> Unit
    ) {
        val splitColorCom = ComponentFactory.getInstance().getSplitColorsComponent()
        // The component is released before processing so that no state from an earlier run is
        // carried into this one.
        releaseSplitColorsComponent(viewGroup)
        val filter = Filter(context, scEditParam.path)
        val color = floatArrayOf(scEditParam.scColor)
        val spread = floatArrayOf(scEditParam.scSpread)
        val angle = floatArrayOf(scEditParam.scAngle)
        val extra = mutableListOf<Pair<String, FloatArray>>()
        extra.add(Pair("angle", angle))
        extra.add(Pair("spread", spread))
        extra.add(Pair("color", color))
        splitColorCom?.handleSplitColorsWithoutUI(
            filter,
            sourceBmp,
            scEditParam.strength,
            extra,
            Pair("mask", maskBitmap)
        ) { scBmp ->
            splitColorCom.onPause()
            splitColorCom.onDestory()
            splitColorCom.clearRes()
            // If the layer's current task uid no longer equals this request's uid, the result is
            // stale: it is recycled and not saved. finishBlock is still called so the caller is
            // not left waiting.
            if (taskUid != ComponentFactory.getInstance().getStaticEditComponent()!!.getTaskUid(layId)) {
                BitmapUtils.recycleBitmap(scBmp)
                finishBlock(taskUid)
                return@handleSplitColorsWithoutUI
            } else {
                saveSplitColorsResultAsync(
                    layId,
                    scEditParam,
                    scBmp,
                    true,
                ) {
                    finishBlock(taskUid)
                }
            }
        }
    }

    /**
     * Unlike saveSplitColorsResultAsync, this changes only scP2_1Path on the parameter object
     * fetched before the launch. It does not call setLayerEditParam or add an action type.
     */
    fun saveNewSplitColorBmpAsync(
        layerId: String,
        splitColorsBitmap: Bitmap,
        finishBlock: () -> Unit
    ) {
        val splitColorEditParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            val thumbFilePath =
                getRootDir() + "thumb_sc_p2_1_${System.currentTimeMillis()}.jpg"
            saveBitmapFile(splitColorsBitmap, thumbFilePath)
            // This assignment runs on the IO coroutine, not on the main thread.
            splitColorEditParam.scP2_1Path = thumbFilePath
            LogUtil.log("edit_param", "update Layer: $layerId`s SplitColor result:$thumbFilePath")
            withContext(Dispatchers.Main){
                finishBlock()
            }
        }
    }
}
