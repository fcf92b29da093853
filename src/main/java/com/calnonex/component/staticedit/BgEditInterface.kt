package com.calnonex.component.staticedit

import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.edit.param.BgEditParam
import com.calnonex.component.base.component.edit.param.IBgEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Background replacement of a layer: the layer's cut-out (p2) is laid over a new background and
 * the result becomes the layer's BG result (bgP2_1Path).
 */
interface BgEditInterface : StaticEditHost {

    /**
     * The layer's background edit state, with its last result and background loaded; null when
     * the layer has no cell.
     */
    fun loadBgEditParam(layerId: String): IBgEditParam? {
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val param = getEditParam().getLayerEditParam(layerId)
        if (param.p2_1 == null || param.p2_1!!.isRecycled) {
            param.p2_1 = StaticModelUtil.loadBitmap(cellView.context, param.getP2_1Path(ActionType.BG))
        }
        if ((param.bgBmp == null || param.bgBmp!!.isRecycled) && param.bgPath.isNotEmpty()) {
            param.bgBmp = StaticModelUtil.loadBitmap(cellView.context, param.bgPath)
        }
        return param
    }

    /**
     * Lays segmentBitmap over bgBitmap and keeps the result as the layer's BG result.
     * finishBlock gets taskUid once the result is stored.
     */
    fun applyBgEdit(
        taskUid: String?,
        layerId: String,
        segmentBitmap: Bitmap,
        bgBitmap: Bitmap,
        saveThumb: Boolean,
        finishBlock: (String?) -> Unit
    ) {
        val context = getContext() ?: return
        val param = BgEditParam(bgBitmap, context, taskUid, layerId)
        param.segmentBitmap = segmentBitmap
        LogUtil.d("edit_param", "start bgEdit")
        getBmpEdit().doBgReplace(param) { _, result ->
            saveBgResultAsync(layerId, result, bgBitmap, saveThumb) {
                finishBlock(taskUid)
            }
        }
    }

    /**
     * Same as applyBgEdit with the layer's front image (frontBmp) as the cut-out.
     */
    fun applyBgBitmapEdit(
        taskUid: String?,
        layerId: String,
        frontBmp: Bitmap,
        newBackground: Bitmap,
        saveThumb: Boolean,
        finishBlock: (String?) -> Unit
    ) {
        applyBgEdit(taskUid, layerId, frontBmp, newBackground, saveThumb, finishBlock)
    }

    /**
     * Stores an edited background result (bgBmp) of the layer.
     */
    fun applyBgEdit(layerId: String, bgBmp: Bitmap, finishBlock: () -> Unit) {
        val editParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            val bgP2_1Path = "${getRootDir()}thumb_bg_p2_1_${System.currentTimeMillis()}.jpg"
            saveBitmapFile(bgBmp, bgP2_1Path)
            editParam.bgP2_1Path = bgP2_1Path
            LogUtil.d("edit_param", "update Layer: $layerId`s bg result:$bgP2_1Path")
            withContext(Dispatchers.Main) {
                finishBlock.invoke()
            }
        }
    }

    private fun saveBgResultAsync(layerId: String, result: Bitmap, bgBitmap: Bitmap, saveThumb: Boolean, finishBlock: () -> Unit) {
        val editParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            val thumbPath = if (saveThumb) {
                saveBitmapFile(result, "${getRootDir()}thumb_bg_p2_1_${System.currentTimeMillis()}.jpg")
            } else {
                ""
            }
            withContext(Dispatchers.Main) {
                editParam.p2_1 = result
                editParam.bgBmp = bgBitmap
                if (thumbPath.isNotEmpty()) {
                    editParam.bgP2_1Path = thumbPath
                }
                getEditParam().addLayerActionType(layerId, ActionType.BG)
                getEditParam().setLayerEditParam(layerId, editParam)
                finishBlock()
            }
        }
    }
}
