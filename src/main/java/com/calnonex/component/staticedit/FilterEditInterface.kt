/*
 * Provides default filter operations for a static edit host: reading a layer's filter edit
 * parameters with optional P2-1 bitmaps, running a filter on a layer bitmap through either the
 * filter component or the bitmap editor, and storing the result. Every successful result ends in
 * updateLayerFilterParam, which writes the bitmap, filter path, decryption flag, cache path and
 * strength into the layer's edit parameters and marks the layer with the FILTER action. Filter
 * callbacks compare their task id with the static edit component's current task uid for the layer,
 * and they skip storing when the two differ. In the asynchronous paths, the bitmap file is written
 * on Dispatchers.IO and the completion callback runs on Dispatchers.Main.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.view.ViewGroup
import com.cydelor.common.utils.LogUtil
import com.cydelor.mediabridgelib.bean.Filter
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.FilterEditParam
import com.calnonex.component.base.component.edit.param.IFilterEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface FilterEditInterface : StaticEditHost {
    /**
     * 获取滤镜编辑参数
     */
    fun getFilterEditParam(layerId: String, loadP21: Boolean): IFilterEditParam? {
        // A layer without a cell view yields null, because the cell view's context is needed to
        // load bitmaps.
        val cellView = getCellViewViaLayerId(layerId)
        if (cellView == null) return null
        val param = getEditParam().getLayerEditParam(layerId)
        // Without loadP21 the stored parameter is returned without loading any bitmap, and the
        // cast assumes it implements IFilterEditParam.
        if (loadP21.not()) {
            return param as IFilterEditParam
        }
        // load P2-1 bitmap
        val context = cellView.context
        // If the FILTER P2-1 bitmap cannot be loaded, the whole call returns null instead of a
        // parameter missing its bitmap.
        val path = getEditParam().getLayerP2_1Path(layerId, ActionType.FILTER)
        val bitmap = StaticModelUtil.loadBitmap(context, path)
        if (bitmap == null) return null
        param.p2_1 = bitmap
        val previewPath = param.p2_1Path
        // A second bitmap is loaded only when p2_1Path is non-empty and differs from the loaded
        // path. For example, path "a.jpg" with p2_1Path "b.jpg" loads b.jpg for uiP2_1, while an
        // empty or equal p2_1Path reuses the same bitmap object for both fields.
        param.uiP2_1 = if (path != previewPath && previewPath.isNotEmpty()) {
            StaticModelUtil.loadBitmap(context, previewPath)
        } else {
            bitmap
        }
        return param as IFilterEditParam
    }

    /**
     * 处理默认的滤镜效果
     */
    fun handleLayerDefaultFilter(
        taskId: String?,
        layerId: String,
        needDecrypt: Boolean,
        filterPath: String,
        sourceBitmap: Bitmap,
        filterStrength: Float,
        finishBlock: (String?) -> Unit
    ) {
        // The `!!` throws if the factory has no filter component.
        val filterCmp = ComponentFactory.instance.getFilterComponent()!!
        val filter = Filter(getContext(), filterPath, false)
        filterCmp.handleFilterWithoutUI(
            true,
            filter,
            sourceBitmap,
            filterStrength
        ) { filterMap: Bitmap?->
            // 任务id已变化时，滤镜结果已无效
            if (taskId != ComponentFactory.instance.getStaticEditComponent()!!
                    .getTaskUid(layerId)
            ) {
                // A stale task still reports completion with its own id, but the layer parameters
                // are left unchanged.
                finishBlock(taskId)
                return@handleFilterWithoutUI
            }
            if (filterMap == null) {
                finishBlock(taskId)
                return@handleFilterWithoutUI
            }
            CoroutineScope(Dispatchers.IO).launch {
                // The file name differs only by the millisecond timestamp.
                val cachePath = getRootDir() + "thumb_filter_p2_1" + "_" + System.currentTimeMillis() + ".jpg"
                saveBitmapFile(filterMap, cachePath)
                withContext(Dispatchers.Main) {
                    // The cachePath is non-empty, so it replaces the layer's filterP2_1Path.
                    updateLayerFilterParam(layerId, filterMap, filter.path, cachePath, filterStrength, needDecrypt = false)
                    finishBlock(taskId)
                }
            }
        }
    }

    /**
     * 清理滤镜组件
     */
    private fun clearFilterComponent(onePixelGroup: ViewGroup) {
        // clear filter component
        val filterCore = ComponentFactory.instance.getFilterComponent()
        // If the factory returns null, both calls are skipped.
        filterCore?.clearRes()
        filterCore?.setEffectConfig(onePixelGroup, true)
    }

    /**
     * 对图层执行滤镜并保存结果
     */
    fun applyFilterToLayer(
        traceId: String?,
        layId: String,
        filterPath: String,
        filterStrength: Float,
        onePixelGroup: ViewGroup,
        needDecrypt: Boolean,
        context: Context,
        bgBmp: Bitmap,
        frontBmp: Bitmap?,
        needSaveToPsd: Boolean,
        finishBlock: (String) -> Unit
    ) {
        // The filter component is reset against onePixelGroup before the new doFilter run. The
        // group's views are removed again in the result callback.
        clearFilterComponent(onePixelGroup)
        // load filter bitmap
        val filterParam = FilterEditParam(
            bgBmp,
            context,
            traceId,
            layId
        )
        filterParam.filterStrength = filterStrength
        filterParam.needDecrypt = needDecrypt
        filterParam.onePixelGroup = onePixelGroup
        filterParam.path = filterPath
        filterParam.frontBmp = frontBmp
        getBmpEdit().doFilter(filterParam) { filterResultBmp: Bitmap?, localTraceId: String ->
            onePixelGroup.removeAllViews()
            if (localTraceId != ComponentFactory.instance.getStaticEditComponent()!!
                    .getTaskUid(layId)
            ) {
                // A result that will not be stored is recycled. A null result from a current task
                // only finishes.
                BitmapUtils.recycle(filterResultBmp)
                finishBlock(localTraceId)
                return@doFilter
            }
            if (filterResultBmp == null) {
                finishBlock(localTraceId)
                return@doFilter
            }
            // finishBlock waits for saveFilterResultAsync, so it runs after the parameters are
            // updated.
            saveFilterResultAsync(layId, filterPath, filterStrength, filterResultBmp, needSaveToPsd) {
                finishBlock(localTraceId)
            }
        }
    }

    /**
     * 保存滤镜结果到文件缓存
     */
    fun saveNewFilterBmpAsync(layerId: String, filterBmp: Bitmap, finishBlock: () -> Unit) {
        // The parameter object is fetched on the caller's thread, but its filterP2_1Path is
        // assigned from the IO thread once the file is written.
        val filterParam = getEditParam().getLayerEditParam(layerId)
        //保存一下滤镜图
        CoroutineScope(Dispatchers.IO).launch {
            val cachePath = getRootDir() + "thumb_filter_p2_1" + "_" + System.currentTimeMillis() + ".jpg"
            saveBitmapFile(filterBmp, cachePath)
            filterParam.filterP2_1Path = cachePath
            LogUtil.i("edit_param", "update Layer: $layerId`s Filter result:$cachePath")
            withContext(Dispatchers.Main) {
                finishBlock()
            }
        }
    }

    /**
     * 保存滤镜结果到文件缓存
     */
    fun saveFilterResultAsync(
        layerId: String,
        filterPath: String,
        filterStrength: Float,
        filterBitmap: Bitmap,
        needSaveToPsd: Boolean,
        callback: (() -> Unit)?
    ) {
        // Without a PSD save no file is written. The empty path keeps the existing filterP2_1Path,
        // and the callback runs synchronously on the caller's thread.
        if (needSaveToPsd.not()) {
            updateLayerFilterParam(layerId, filterBitmap, filterPath, "", filterStrength, needDecrypt = true)
            callback?.invoke()
            return
        }
        val coroutineScopes = CoroutineScope(Dispatchers.IO)
        coroutineScopes.launch {
            val cachePath = if (needSaveToPsd) {
                // The timestamp in this file name is offset by 20 ms.
                val thumbPath = getRootDir() + "thumb_filter_p2_1" + "_" + (System.currentTimeMillis() + 20) + ".jpg"
                // The cache path stored here is the value returned by saveBitmapFile, not
                // thumbPath itself.
                saveBitmapFile(filterBitmap, thumbPath)
            } else {
                ""
            }
            withContext(Dispatchers.Main) {
                updateLayerFilterParam(layerId, filterBitmap, filterPath, cachePath, filterStrength, true)
                callback?.invoke()
            }
        }
    }

    /**
     * 更新该某图层的滤镜相关参数（P2-1，滤镜相关）
     * @param needDecrypt 滤镜是否需要解密
     */
    fun updateLayerFilterParam(
        layerId: String,
        p2_1Bmp: Bitmap,
        filterPath: String,
        p2_1Path: String,
        filterStrength: Float,
        needDecrypt: Boolean
    ) {
        // 获取当前的layerEditParam
        val layerEditParam = getEditParam().getLayerEditParam(layerId)

        // 更新P2-1 && 滤镜路径 && 是否需要解密
        layerEditParam.p2_1 = p2_1Bmp
        // Fields are mutated on the fetched object and then written back with setLayerEditParam.
        layerEditParam.filterPath = filterPath
        layerEditParam.isNeedDecryt = needDecrypt
        // An empty p2_1Path leaves the previously stored filter P2-1 path in place.
        if (p2_1Path.isNotEmpty()) {
            layerEditParam.filterP2_1Path = p2_1Path
        }

        // 最后更新强度
        layerEditParam.filterStrength = filterStrength

        // 更新layerEditParam
        getEditParam().setLayerEditParam(layerId, layerEditParam)

        // 刷新filterParam参数
        getEditParam().addLayerActionType(layerId, ActionType.FILTER)
    }
}
