/*
 * Runs the double-exposure (multi-exposure) edit for static-edit layers, as default methods on a
 * StaticEditHost. getDoubleExposureParam rebuilds a layer's param from bitmaps stored on disk. An
 * effect can run through the multiExp component (applyMultiExpWithoutUI) or through
 * getBmpEdit().doDoubleExposure (startDoubleExposure). Each path compares an id against
 * staticEditComponent's current task uid for the layer, so that a result from an older request is
 * not stored. A matching result goes to saveMultiExpResultAsync, which can write a JPEG on the IO
 * dispatcher and then, on Main, stores the settings and bitmap in the layer's param and marks the
 * layer as MULTIEXP.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.DoubleExposureParam
import com.calnonex.component.base.component.edit.param.IDoubleExposureParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface DoubleExposEditInterface : StaticEditHost {
    /**
     * Returns null when the layer has no cell view or when the MULTIEXP p2_1 bitmap cannot be
     * loaded. Otherwise it fills the layer's own param object in place and returns that same
     * object.
     */
    fun getDoubleExposureParam(layerId: String): IDoubleExposureParam? {
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val param = getEditParam().getLayerEditParam(layerId)
        val context = cellView.context
        val multiExpPath = getEditParam().getLayerP2_1Path(layerId, ActionType.MULTIEXP)
        val p2_1 = StaticModelUtil.loadBitmap(context, multiExpPath)
        var maskBmp = param.maskBmp
        // A mask bitmap already held in memory is reused; it is reloaded from maskPath only when
        // it is null or recycled.
        if (maskBmp == null || maskBmp.isRecycled) {
            maskBmp = StaticModelUtil.loadBitmap(context, param.maskPath)
        }
        if (p2_1 == null) {
            return null
        }
        param.p2_1 = p2_1
        param.maskBmp = maskBmp
        val p2_1Path = param.p2_1Path
        // uiP2_1 is loaded separately only when the stored p2_1Path is non-empty and differs from
        // the MULTIEXP path. In every other case it is the same Bitmap object as p2_1.
        if (multiExpPath != p2_1Path && p2_1Path.isNotEmpty()) {
            param.uiP2_1 = StaticModelUtil.loadBitmap(context, p2_1Path)
        } else {
            param.uiP2_1 = p2_1
        }
        // The cast throws ClassCastException if the layer's param does not implement
        // IDoubleExposureParam.
        return param as IDoubleExposureParam
    }

    fun applyMultiExpWithoutUI(
        layerId: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        sourceBitmap: Bitmap,
        maskBitmap: Bitmap,
        filterPath: String,
        finishBlock: (String, ActionResult, String?) -> Unit
    ) {
        // The !! throws NullPointerException if the factory holds no multiExp component.
        val component = ComponentFactory.getInstance().multiExpComponent!!
        // 3x3 identity matrix
        val mat = floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f)
        // The effect runs at a fixed strength of 1f. The matrix and mask are passed as named
        // pairs.
        component.handleMultiExpWithoutUI(
            Filter(cellView.context, filterPath),
            sourceBitmap,
            1f,
            Pair("mat", mat),
            Pair("mask", maskBitmap)
        ) { multiexpBitmap ->
            if (layerId != ComponentFactory.getInstance().staticEditComponent!!.getTaskUid(cellView.getLayerId())) {
                // The layerId argument is compared against the task uid of the cell's layer. On a
                // mismatch, failure is reported and nothing is saved.
                finishBlock.invoke(cellView.getLayerId(), ActionResult(false, action), layerId)
                return@handleMultiExpWithoutUI
            }
            // The component is released before saving, on the matching path only. The save is
            // given null strength, so the stored strength becomes 0f.
            component.onPause()
            component.onDestory()
            component.clearRes()
            saveMultiExpResultAsync(cellView.getLayerId(), filterPath, null, mat, multiexpBitmap) {
                finishBlock.invoke(cellView.getLayerId(), ActionResult(true, action), layerId)
            }
        }
    }

    /**
     * Does nothing when no multiExp component exists. The effect config reset through
     * setEffectConfig runs after pause, destroy and clearRes.
     */
    private fun releaseMultiExpComponent(group: ViewGroup) {
        ComponentFactory.getInstance().multiExpComponent?.let { multiExpComponent ->
            multiExpComponent.onPause()
            multiExpComponent.onDestory()
            multiExpComponent.clearRes()
            multiExpComponent.setEffectConfig(group, true, null)
        }
    }

    fun startDoubleExposure(
        layerId: String?,
        context: Context,
        viewGroup: ViewGroup,
        layId: String,
        filterPath: String,
        strength: Float,
        sourceBmp: Bitmap,
        mat: FloatArray,
        needThumb: Boolean,
        finishBlock: (String?) -> Unit
    ) {
        // Releases any earlier multiExp component before this request runs through getBmpEdit().
        releaseMultiExpComponent(viewGroup)
        val param = getEditParam().getLayerEditParam(layId)
        val maskPath = param.maskPath
        // An empty maskPath gives a null mask without reading from disk.
        val maskBmp = if (maskPath.isEmpty()) null else StaticModelUtil.loadBitmap(context, maskPath)
        val requestParam = DoubleExposureParam(sourceBmp, context, layerId, layId).apply {
            this.filterPath = filterPath
            this.strength = strength
            maskBitmap = maskBmp
            this.mat = mat
        }
        LogUtil.log("edit_param", "Ready to do Double Exposure")
        getBmpEdit().doDoubleExposure(requestParam) { resultBmp, uid ->
            if (uid != ComponentFactory.getInstance().staticEditComponent!!.getTaskUid(layId)) {
                // A stale result is recycled, but finishBlock still receives the uid, so the
                // caller is notified on every path.
                BitmapUtils.recycle(resultBmp)
                finishBlock.invoke(uid)
                return@doDoubleExposure
            }
            saveMultiExpResultAsync(layId, filterPath, strength, mat, resultBmp, needThumb) {
                finishBlock.invoke(uid)
            }
        }
    }

    fun saveMultiExpResultAsync(
        layerId: String,
        path: String?,
        strength: Float?,
        mat: FloatArray,
        resultBmp: Bitmap,
        needThumb: Boolean = true,
        callback: (() -> Unit)?
    ) {
        // Without a root dir, the callback runs and nothing is saved or updated.
        val rootDir = getRootDir() ?: run {
            callback?.invoke()
            return
        }
        // With needThumb false, the params are updated on the calling thread. No file is written,
        // and doubleExposureP2_1Path keeps its old value.
        if (!needThumb) {
            val param = getEditParam().getLayerEditParam(layerId)
            param.doubleExposureFilterPath = path ?: ""
            param.doubleExposureStrength = strength ?: 0f
            param.doubleExposureMat = mat
            param.p2_1 = resultBmp
            getEditParam().setLayerEditParam(layerId, param)
            getEditParam().updateActionType(layerId, ActionType.MULTIEXP)
            callback?.invoke()
            return
        }
        CoroutineScope(Dispatchers.IO).launch {
            val outputPath = if (needThumb) {
                // The timestamp keeps file names distinct, e.g. thumb_multi_exp_p2_1_<millis>.jpg
                // in getRootDir().
                val tempPath = "${getRootDir()}thumb_multi_exp_p2_1_${System.currentTimeMillis()}.jpg"
                // The value returned by saveBitmapFile becomes the stored doubleExposureP2_1Path.
                saveBitmapFile(resultBmp, tempPath)
            } else {
                ""
            }
            // The layer param is changed on Main, only after the file write has returned.
            withContext(Dispatchers.Main) {
                val param = getEditParam().getLayerEditParam(layerId)
                param.doubleExposureFilterPath = path ?: ""
                param.doubleExposureStrength = strength ?: 0f
                param.doubleExposureMat = mat
                param.p2_1 = resultBmp
                param.doubleExposureP2_1Path = outputPath
                getEditParam().setLayerEditParam(layerId, param)
                getEditParam().updateActionType(layerId, ActionType.MULTIEXP)
                callback?.invoke()
            }
        }
    }

    /**
     * Takes the layer's param object on the caller's thread. On the IO thread it sets only
     * doubleExposureP2_1Path on that object, without setLayerEditParam or an action-type update,
     * and then calls finishBlock on Main.
     */
    fun saveNewDoubleExposureBmpAsync(layerId: String, doubleExposureBmp: Bitmap, finishBlock: () -> Unit) {
        val iEditParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            val outputPath = getRootDir() + "thumb_multi_exp_p2_1_" + System.currentTimeMillis() + ".jpg"
            saveBitmapFile(doubleExposureBmp, outputPath)
            iEditParam.doubleExposureP2_1Path = outputPath
            LogUtil.log("edit_param", "update Layer: $layerId`s double exposure result:$outputPath")
            withContext(Dispatchers.Main) {
                finishBlock.invoke()
            }
        }
    }
}
