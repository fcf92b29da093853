/*
 * Runs image segmentation and cutout for edit layers, writes the resulting bitmaps to files under
 * the host's root dir, and records bitmaps, paths and an action type in each layer's edit param.
 * Algorithm entry points (handleSegment, handleCutout, cutoutLayer) hand their results to save
 * methods, which write masks on Dispatchers.IO and then call an apply method, usually on Main or
 * the UI scope. Every apply method follows the same pattern: getLayerEditParam, change fields,
 * setLayerEditParam, then addLayerActionType. Readers such as getCutoutParam reload recycled or
 * missing bitmaps from the stored paths. A layer task uid, read from the static edit component,
 * lets callbacks tell whether a result is stale.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import com.lanrovo.compoent.cloudalgo.common.CloudErrorCode
import com.lanrovo.compoent.cloudalgo.common.CloudErrorInfo
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.CloudAlgoManager
import com.calnonex.component.base.BaseGlobals
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.CutoutEditParam
import com.calnonex.component.base.component.edit.param.ICutoutEditParam
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.segment.SegmentConfig
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.utils.BitmapHashUtil
import com.calnonex.component.base.utils.BitmapUtils
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implementers supply saveCutoutResult and saveBitmapAsPath. Every other member has a default body
 * built on getEditParam, getRootDir, saveBitmapFile, saveMaskIfNeeded and getUiScope.
 */
interface CutoutEditInterface : StaticEditHost {
    /**
     * handle edit result for cutout
     */
    fun saveCutoutResult(
        layerId: String,
        maskBitmap: Bitmap?,
        orgMaskBitmap: Bitmap?,
        segmentBitmap: Bitmap?,
        sourceBitmap: Bitmap?,
        inputBmpPath: String,
        kSizeLevel: KSizeLevel,
        isFromMyStory: Boolean,
        callback: () -> Unit
    )

    fun saveBitmapAsPath(bitmap: Bitmap?, path: String): String

    /**
     * Saves a result picture under the root dir in the given format ("png", "jpg") and returns
     * its path; "" without a root dir.
     */
    fun getResultPath(bitmap: Bitmap, format: String): String {
        // No separator is added between root and the file name, so root must already end with one.
        // Each call writes a new timestamped file, e.g. root +
        // "thumb_result_p2_1_1700000000000.png" for format "png".
        val root = getRootDir() ?: return ""
        return saveBitmapFile(bitmap, root + "thumb_result_p2_1_" + System.currentTimeMillis() + "." + format)
    }

    // region:抠图相关方法定义

    fun applySegment(
        layerId: String,
        p2: Bitmap?, p2_1: Bitmap?, maskPath: String, orgMaskPath: String,
        inputBmpPath: String,
        p2Path: String, maskBmp: Bitmap?, kSizeLevel: KSizeLevel
    ) {
        // Bitmaps and kSizeLevel are always overwritten, even with null. The four paths replace
        // the stored ones only when non-empty, so passing "" keeps a path recorded earlier.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.maskBmp = maskBmp
        // Set on every call, whether or not maskBmp actually differs from the previous mask.
        param.maskChanged = true
        param.ksizeLevel = kSizeLevel
        if (inputBmpPath.isNotEmpty()) {
            param.inputBmpPath = inputBmpPath
        }
        if (p2Path.isNotEmpty()) {
            param.p2Path = p2Path
        }
        if (maskPath.isNotEmpty()) {
            param.maskPath = maskPath
        }
        if (orgMaskPath.isNotEmpty()) {
            param.orgmaskPath = orgMaskPath
        }
        // The param is stored back after being changed in place, so the store gets the update
        // whether getLayerEditParam hands out a live object or a copy.
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.SEGMENT)
    }

    /**
     * 保存 ROI 分割参数
     */
    fun applyRoiSegment(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        p2_1Path: String
    ) {
        // Same read-modify-write as applySegment, but p2_1Path is written even when empty, and the
        // recorded action is ROI_SEGMENT.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.isROISegment = true
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.ROI_SEGMENT)
    }

    fun applyRoiFaceSegment(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        p2_1Path: String
    ) {
        // Differs from applyRoiSegment only in the flag it sets and the ROI_SEGMENT_FACE action it
        // records.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.isROIFaceSegment = true
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.ROI_SEGMENT_FACE)
    }

    /**
     * 保存衣服分割参数
     */
    fun applyClothesSegment(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        clothesMaskPath: String,
        p2_1Path: String
    ) {
        // Both paths are stored even if empty. saveAutoSegmentClothesResultAsync passes "" when
        // saveMaskIfNeeded returns null.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.clothesMaskPath = clothesMaskPath
        param.isClothesSegment = true
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.SEGMENT_CLOTHES)
    }

    fun applyFaceSegment(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        faceMaskPath: String,
        p2_1Path: String
    ) {
        // Same pattern as applyClothesSegment, with the face mask path, the isFaceSegment flag and
        // the SEGMENT_FACE action.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.faceMaskPath = faceMaskPath
        param.isFaceSegment = true
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.SEGMENT_FACE)
    }

    /**
     * 保存天空分割参数
     */
    fun applySkySegment(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        skyMaskPath: String,
        p2_1Path: String
    ) {
        // Same pattern again, with the sky mask path, isSkySegment and SEGMENT_SKY.
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.skyMaskPath = skyMaskPath
        param.isSkySegment = true
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.SEGMENT_SKY)
    }

    /**
     * Sets no segment flag, unlike applySkySegment, and records SKY_FILTER. Being private, it is
     * reached only through saveAutoSkyResultAsync.
     */
    private fun applySkyFilter(
        layerId: String,
        p2: Bitmap?,
        p2_1: Bitmap?,
        skyMaskPath: String,
        p2_1Path: String
    ) {
        val param = getEditParam().getLayerEditParam(layerId)
        param.p2 = p2
        param.p2_1 = p2_1
        param.p2_1Path = p2_1Path
        param.skyMaskPath = skyMaskPath
        getEditParam().setLayerEditParam(layerId, param)
        getEditParam().addLayerActionType(layerId, ActionType.SKY_FILTER)
    }

    /**
     * 获取原Mask路径，如果已保存，则返回存储路径，否则重新保存并返回存储路径
     */
    fun getMaskOrgPath(bitmap: Bitmap): String? {
        // Without getRootDir() nothing is written and null is returned.
        if (getRootDir() == null) return null
        // The name is keyed on the bitmap hash, so identical mask content maps to the same file
        // and a repeat call returns it without rewriting. When the hash is blank, the name carries
        // a timestamp instead and a new file is written on each call.
        var path = buildMaskOrgPath(bitmap)
        if (path.isNotEmpty() && File(path).exists()) {
            return path
        }
        saveBitmapFile(bitmap, path)
        return path
    }

    /**
     * 获取抠图结果参数
     */
    fun getCutoutParam(layerId: String): ICutoutEditParam? {
        // Returns null when no cell view holds the layer, because its context is needed to load
        // files. Also returns null when the result image is neither in memory nor loadable.
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val param = getEditParam().getLayerEditParam(layerId)
        val context = cellView.getContext()
        var resImg = param.p2_1
        // A recycled bitmap counts as absent. The result is then reloaded from the p2_1 path the
        // edit param keeps for ActionType.SEGMENT.
        if (resImg == null || resImg.isRecycled) {
            resImg = StaticModelUtil.loadBitmap(context, getEditParam().getLayerP2_1Path(layerId, ActionType.SEGMENT))
        }
        var maskBmp = param.maskBmp
        // The mask may stay null here; unlike the result image, it does not decide whether null is
        // returned.
        if (maskBmp == null || maskBmp.isRecycled) {
            maskBmp = StaticModelUtil.loadBitmap(
                context,
                param.maskPath
            )
        }
        resImg ?: return null
        // Reloaded bitmaps are written back into the param, so the next call finds them in memory.
        param.p2_1 = resImg
        param.maskBmp = maskBmp
        // The cast throws ClassCastException if the layer param does not implement
        // ICutoutEditParam.
        return param as ICutoutEditParam
    }

    /**
     * Like getCutoutParam, but it restores only the mask. It returns the param even when the mask
     * is still null, and returns null only when no cell view holds the layer.
     */
    fun getCutoutParamWithMask(layerId: String): ICutoutEditParam? {
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val param = getEditParam().getLayerEditParam(layerId)
        val context = cellView.getContext()
        var maskBmp = param.maskBmp
        if (maskBmp == null || maskBmp.isRecycled) {
            maskBmp = StaticModelUtil.loadBitmap(
                context,
                param.maskPath
            )
        }
        param.maskBmp = maskBmp
        return param as ICutoutEditParam
    }

    /**
     * Returns "" without a root dir. Prefix and hash are joined directly, e.g. root "/r/" and hash
     * "ab12" give "/r/thumb_mask_orgab12.png".
     */
    private fun buildMaskOrgPath(bitmap: Bitmap): String {
        val root = getRootDir() ?: return ""
        val hash = BitmapHashUtil.getHash(bitmap)
        if (hash.isNullOrBlank()) {
            return root + "thumb_mask_org" + System.currentTimeMillis() + ".png"
        }
        return root + "thumb_mask_org" + hash + ".png"
    }

    /**
     * 处理抠图逻辑
     */
    fun handleSegment(
        taskUid: String?,
        srcBmp: Bitmap?,
        cellView: IStaticCellView,
        type: Int,
        kSizeLevel: KSizeLevel,
        callback: ((Bitmap?, Bitmap?, String?, CloudErrorInfo?) -> Unit)?,
    ) {
        // Segmentation runs on a mutable ARGB_8888 copy of srcBmp, so the caller's bitmap is not
        // changed. The callback receives (output, onComplete, taskUid, error), and null bitmaps
        // signal failure or a stale task.
        LogUtil.log("edit_param", "start handle Segment")
        val context = cellView.getContext()
        // With no input, the callback gets INPUT_BITMAP_IS_NULL and no segmentation starts.
        if (srcBmp == null) {
            callback?.invoke(
                null,
                null,
                taskUid,
                CloudErrorInfo(null, false, CloudErrorCode.INPUT_BITMAP_IS_NULL)
            )
            return
        }
        val cutoutBmp = srcBmp.copy(Bitmap.Config.ARGB_8888, true)
        // The !! throws NullPointerException when the factory returns no segment component.
        val segmentComponent = ComponentFactory.getInstance().getSegmentComponent()!!
        val modePath = CloudAlgoManager.getInstance().segmentPath
        // The blur kernel size is computed from the copy using the requested kSizeLevel and placed
        // in the config. The run itself is then given KSizeLevel.NONE.
        val ksize = segmentComponent.getSmoothBlurKsize(cutoutBmp, kSizeLevel)
        // The config is set before simpleSegmentWithoutUI is called, so that run sees this type,
        // model path and kernel size.
        segmentComponent.setSegmentConfig(
            SegmentConfig(
                context, type, type, type,
                31.25f, modePath, ksize
            )
        )
        segmentComponent.simpleSegmentWithoutUI(context, cutoutBmp, type, KSizeLevel.NONE, 1) { onComplete, output, src, error ->
            LogUtil.log("edit_param", "start save Segment result")
            // Compares the task uid captured by the caller with the layer's current one. If
            // another task has started since, the result is dropped and the callback gets null
            // bitmaps. A null taskUid matches only a null current uid.
            if (taskUid != ComponentFactory.getInstance().getStaticEditComponent()!!
                    .getTaskUid(cellView.getLayerId())
            ) {// 任务已变更，不处理
                callback?.invoke(null, null, taskUid, error)
                return@simpleSegmentWithoutUI
            }
            // If any of the three outputs is missing, the whole result is rejected and only the
            // error is passed on.
            if (onComplete == null || output == null || src == null) {
                callback?.invoke(null, null, taskUid, error)
                return@simpleSegmentWithoutUI
            }
            // The caller is told before the result is saved. saveAutoSegmentResult stores the
            // parameters later on getUiScope(), and its empty callback means nobody waits for that.
            callback?.invoke(output, onComplete, taskUid, error)
            // output becomes the mask, cutoutBmp is passed as segmentBitmap and onComplete as
            // sourceBitmap. applySegment later stores these two as p2_1 and p2.
            saveAutoSegmentResult(
                cellView, output, null, cutoutBmp, onComplete, kSizeLevel
            ) { }
        }
    }

    /**
     * Stores the input path, the mask color (default when null) and kSizeLevel on the layer param,
     * then runs doCutout under the layer's current task uid. The result is not checked for a stale
     * task, and saveCutoutResult always gets isFromMyStory = true.
     */
    fun handleCutout(
        context: Context,
        layerId: String,
        inputBmpPath: String,
        sourceBmp: Bitmap,
        maskColor: Int?,
        kSizeLevel: KSizeLevel,
        finishBlock: (error: CloudErrorInfo?) -> Unit
    ) {
        val param = getEditParam().getLayerEditParam(layerId)
        param.inputBmpPath = inputBmpPath
        // A null color falls back to BaseGlobals.DEFAULT_MASK_COLOR, so param.maskColor is set on
        // every call.
        param.maskColor = maskColor ?: BaseGlobals.DEFAULT_MASK_COLOR
        param.ksizeLevel = kSizeLevel
        val staticEdit = ComponentFactory.getInstance().getStaticEditComponent()!!
        val taskUid = staticEdit.getTaskUid(layerId)
        val cutoutEditParam =
            CutoutEditParam(
                sourceBmp,
                context,
                taskUid,
                layerId
            )
        cutoutEditParam.maskColor = param.maskColor
        cutoutEditParam.kSizeLevel = kSizeLevel
        getBmpEdit().doCutout(
            cutoutEditParam
        ) { segmentBitmap, maskBitmap, mask, errorCode ->
            if (segmentBitmap == null || maskBitmap == null || mask == null || segmentBitmap.isRecycled || maskBitmap.isRecycled || mask.isRecycled) {
                // Reached when any of the three bitmaps is null or recycled. Nothing is saved and
                // finishBlock gets the algorithm's error.
                finishBlock(errorCode)
                return@doCutout
            }
            // maskBitmap is passed as the mask and mask as the original mask. finishBlock runs
            // only once saveCutoutResult invokes its callback.
            saveCutoutResult(
                layerId,
                maskBitmap,
                mask,
                segmentBitmap,
                sourceBmp,
                inputBmpPath,
                kSizeLevel,
                true
            ) {
                finishBlock(errorCode)
            }
        }
    }

    /**
     * Like handleCutout, but the input path comes from the cell's element and the task uid from
     * the caller. localImageSrcPath!! throws when the element has no local path.
     */
    fun cutoutLayer(
        taskUid: String?,
        cellView: IStaticCellView,
        layId: String,
        sourceBmp: Bitmap,
        maskColor: Int?,
        kSizeLevel: KSizeLevel,
        isFromMyStory: Boolean,
        finishBlock: (taskUid: String?, errorCode: CloudErrorInfo?) -> Unit
    ) {
        val param = getEditParam().getLayerEditParam(layId)
        val path = cellView.getStaticElement().localImageSrcPath!!
        param.inputBmpPath = path
        param.maskColor = maskColor ?: BaseGlobals.DEFAULT_MASK_COLOR
        param.ksizeLevel = kSizeLevel
        val cutoutEditParam =
            CutoutEditParam(
                sourceBmp,
                cellView.getContext(),
                taskUid,
                layId
            )
        // Shadows the nullable argument with the resolved, non-null color from param.
        val maskColor = param.maskColor
        cutoutEditParam.maskColor = maskColor
        cutoutEditParam.kSizeLevel = kSizeLevel
        getBmpEdit().doCutout(
            cutoutEditParam
        ) { segmentBitmap, maskBitmap, mask, errorCode, ->
            // 校验当前是否是当前任务
            if (taskUid != ComponentFactory.getInstance().getStaticEditComponent()!!
                    .getTaskUid(layId)
            ) {
                // A stale result is recycled because nothing else will use it. finishBlock still
                // runs, with the caller's uid and the error.
                BitmapUtils.recycleBitmaps(segmentBitmap, maskBitmap, mask)
                finishBlock.invoke(taskUid, errorCode)
                return@doCutout
            }
            if (segmentBitmap == null || maskBitmap == null || mask == null || segmentBitmap.isRecycled || maskBitmap.isRecycled || mask.isRecycled) {
                return@doCutout
            }
            // The path is read again inside the callback, so whatever path the element holds when
            // the cutout finishes is the one passed to saveCutoutResult.
            val path = cellView.getStaticElement().localImageSrcPath!!
            saveCutoutResult(
                layId,
                maskBitmap,
                mask,
                segmentBitmap,
                sourceBmp,
                path,
                kSizeLevel,
                isFromMyStory
            ) {
                finishBlock(taskUid, errorCode)
            }
        }
    }

    /**
     * 保存 roi 抠图结果
     */
    fun saveAutoROISegmentResultAsync(
        cellView: IStaticCellView,
        roiSourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?
    ) {
        // Each call starts a fresh scope that is not tied to getUiScope(). The work is not cancelled
        // with the UI.
        CoroutineScope(Dispatchers.IO).launch {
            // Only the path lookup runs on IO. Applying the ROI params and the callback both run
            // on Main, with a null path stored as "".
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applyRoiSegment(cellView.getLayerId(), roiSourceBitmap, segmentBitmap, srcPath)
                callback?.invoke()
            }
        }
    }

    /**
     * 保存 roi 脸部抠图结果
     */
    fun saveAutoRoiSegmentFaceResultAsync(
        cellView: IStaticCellView,
        sourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?
    ) {
        // Same flow as saveAutoROISegmentResultAsync, but it applies the face ROI params.
        CoroutineScope(Dispatchers.IO).launch {
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applyRoiFaceSegment(cellView.getLayerId(), sourceBitmap, segmentBitmap, srcPath)
                callback?.invoke()
            }
        }
    }

    /**
     * 保存衣服抠图结果
     */
    fun saveAutoSegmentClothesResultAsync(
        cellView: IStaticCellView,
        maskBitmap: Bitmap,
        sourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // async followed straight by await gives no overlap, so this acts like a direct call
            // on the IO thread. A null result becomes "".
            val clothesMaskDeferred = async {
                saveMaskIfNeeded(maskBitmap)
            }
            val clothesMaskPath = clothesMaskDeferred.await() ?: ""
            // setMaskImgPath is called on the IO thread, before the params are applied on Main.
            cellView.setMaskImgPath(clothesMaskPath)
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applyClothesSegment(
                    cellView.getLayerId(),
                    sourceBitmap,
                    segmentBitmap,
                    clothesMaskPath,
                    srcPath
                )
                callback?.invoke()
            }
        }
    }

    /**
     * 保存脸部抠图结果
     */
    fun saveAutoSegmentFaceResultAsync(
        cellView: IStaticCellView,
        maskBitmap: Bitmap,
        sourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Same sequence as the clothes variant: mask save, setMaskImgPath on IO, then
            // applyFaceSegment and the callback on Main.
            val faceMaskDeferred = async {
                saveMaskIfNeeded(maskBitmap)
            }
            val faceMaskPath = faceMaskDeferred.await() ?: ""
            cellView.setMaskImgPath(faceMaskPath)
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applyFaceSegment(
                    cellView.getLayerId(),
                    sourceBitmap,
                    segmentBitmap,
                    faceMaskPath,
                    srcPath
                )
                callback?.invoke()
            }
        }
    }

    private fun saveAutoSegmentResult(
        cellView: IStaticCellView,
        maskBitmap: Bitmap,
        orgMaskBitmap: Bitmap?,
        segmentBitmap: Bitmap?,
        sourceBitmap: Bitmap?,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?,
    ) {
        // Runs in getUiScope(), so the work follows that scope's lifetime; only the mask write is
        // moved to IO. The one saved mask path is passed as both maskPath and orgMaskPath.
        getUiScope().launch {
            val maskPath = async(Dispatchers.IO) {
                saveMaskIfNeeded(
                    maskBitmap
                )
            }.await() ?: ""
            cellView.setMaskImgPath(maskPath)
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            applySegment(
                cellView.getLayerId(),
                sourceBitmap,
                segmentBitmap,
                maskPath,
                maskPath,
                srcPath,
                "",
                maskBitmap,
                kSizeLevel
            )
            // Called after applySegment so that the cached mask and path match what was just
            // recorded.
            getEditParam().updateMaskCache(
                cellView.getLayerId(),
                maskBitmap,
                maskPath
            )
            callback?.invoke()
        }
    }

    fun saveAutoSegmentResultAsync(
        cellView: IStaticCellView,
        maskBitmap: Bitmap,
        orgMaskBitmap: Bitmap,
        sourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?,
    ) {
        // The mask and the original mask are saved concurrently on IO, and both are awaited before
        // the params are applied on Main. A save that yields null becomes "", which applySegment
        // treats as keeping the stored path.
        CoroutineScope(Dispatchers.IO).launch {
            val maskPathDeferred = async {
                saveMaskIfNeeded(maskBitmap)
            }
            val orgMaskPathDeferred = async {
                getMaskOrgPath(orgMaskBitmap)
            }
            val maskPath = maskPathDeferred.await() ?: ""
            val orgMaskPath = orgMaskPathDeferred.await() ?: ""
            cellView.setMaskImgPath(maskPath)
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applySegment(
                    cellView.getLayerId(),
                    sourceBitmap,
                    segmentBitmap,
                    maskPath,
                    orgMaskPath,
                    srcPath,
                    "",
                    maskBitmap,
                    kSizeLevel
                )
                // The mask cache is updated on Main right after applySegment, before the callback
                // runs.
                getEditParam().updateMaskCache(cellView.getLayerId(), maskBitmap, maskPath)
                callback?.invoke()
            }
        }
    }

    /**
     * 自动天空抠图，保存抠图数据和mask数据到文件夹中
     */
    fun saveAutoSegmentSkyResultAsync(
        cellView: IStaticCellView,
        maskBitmap: Bitmap,
        sourceBitmap: Bitmap,
        segmentBitmap: Bitmap,
        kSizeLevel: KSizeLevel,
        callback: (() -> Unit)?
    ) {
        // Saves only the mask, sets it on the cell from IO, then applies the sky segment params
        // and calls back on Main.
        CoroutineScope(Dispatchers.IO).launch {
            val maskPathDeferred = async {
                saveMaskIfNeeded(maskBitmap)
            }
            val maskPath = maskPathDeferred.await() ?: ""
            cellView.setMaskImgPath(maskPath)
            val srcPath = (cellView.getStaticElement().localImageSrcPath ?: "")
            withContext(Dispatchers.Main) {
                applySkySegment(
                    cellView.getLayerId(),
                    sourceBitmap,
                    segmentBitmap,
                    maskPath,
                    srcPath
                )
                callback?.invoke()
            }
        }
    }

    /**
     * 保存天空滤镜结果
     */
    fun saveAutoSkyResultAsync(
        cellView: IStaticCellView,
        segImg: Bitmap,
        maskImg: Bitmap,
        skyResultImg: Bitmap,
        skyPath: String,
        callback: (() -> Unit)?,
    ) {
        // Without a root dir, nothing is saved or applied, but the callback still runs.
        val root = getRootDir()
        if (root.isNullOrEmpty()) {
            callback?.invoke()
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            val maskDeferred = async(Dispatchers.IO) { saveMaskIfNeeded(maskImg) }
            // The name is built before the write starts, so it can be stored with applySkyFilter
            // whatever saveBitmapFile returns.
            val bgP2_1Path = root + "thumb_bg_p2_1_" + (System.currentTimeMillis() + 10) + ".jpg"
            // The mask and the background image are written concurrently on IO. Both are awaited
            // before applySkyFilter runs on Main.
            val bgDeferred = async(Dispatchers.IO) { saveBitmapFile(skyResultImg, bgP2_1Path) }
            val maskPath = maskDeferred.await() ?: ""
            bgDeferred.await()
            // segImg becomes p2 and skyResultImg becomes p2_1. The mask path is stored as the sky
            // mask path and the background file as p2_1Path.
            applySkyFilter(cellView.getLayerId(), segImg, skyResultImg, maskPath, bgP2_1Path)
            callback?.invoke()
        }
    }

    fun saveSegmentBitmap(
        segmentBmp: Bitmap,
        path: String
    ): String? {
        // Returns null without a root dir. When isReady() is true, path is ignored and a new
        // timestamped file is always written. Otherwise path is reused, or a name is made when it
        // is empty, e.g. path "" gives root + "thumb_cutout_p2_<millis>.png".
        val dir = getRootDir() ?: return null
        LogUtil.log("edit_param", "save segment isFromMyStory?=${isReady()}")
        if (isReady()) {
            val newPath = dir + "thumb_cutout_p2_" + System.currentTimeMillis() + ".png"
            saveBitmapFile(segmentBmp, newPath)
            return newPath
        }
        val savePath = if (path.isEmpty()) {
            dir + "thumb_cutout_p2_" + System.currentTimeMillis() + ".png"
        } else {
            path
        }
        saveBitmapFile(segmentBmp, savePath)
        return savePath
    }


    /**
     * 保存分割结果
     */
    fun saveSegmentParamResultAsync(
        layerId: String,
        maskBitmap: Bitmap,
        orgMaskBitmap: Bitmap,
        segmentBitmap: Bitmap,
        sourceBitmap: Bitmap,
        inputBmpPath: String,
        kSizeLevel: KSizeLevel,
        isFromMyStory: Boolean,
        callback: (() -> Unit)?
    ) {
        // With isFromMyStory, three files are written concurrently and applySegment runs on the IO
        // coroutine; only the callback switches to Main. Without it, nothing is written: the empty
        // paths keep any stored ones and the mask cache gets "", all on the caller's thread.
        if (isFromMyStory) {
            CoroutineScope(Dispatchers.IO).launch {
                val maskPathDeferred = async(Dispatchers.IO) {
                    saveMaskIfNeeded(
                        maskBitmap
                    )
                }
                val orgMaskPathDeferred = async(Dispatchers.IO) {
                    getMaskOrgPath(orgMaskBitmap)
                }
                val p2PathDeferred = async(Dispatchers.IO) {
                    // segmentJob receives the flag, this host and the segment bitmap. Its result,
                    // with null turned into "", becomes p2Path.
                    segmentJob(
                        isFromMyStory,
                        this@CutoutEditInterface,
                        segmentBitmap
                    )
                }
                val maskPath = maskPathDeferred.await() ?: ""
                val orgMaskPath = orgMaskPathDeferred.await() ?: ""
                val p2Path = p2PathDeferred.await() ?: ""
                // In this call segmentBitmap goes in as p2 and sourceBitmap as p2_1, after all
                // three awaits have finished.
                applySegment(
                    layerId,
                    segmentBitmap,
                    sourceBitmap,
                    maskPath,
                    orgMaskPath,
                    inputBmpPath,
                    p2Path,
                    maskBitmap,
                    kSizeLevel
                )
                getEditParam().updateMaskCache(
                    layerId,
                    maskBitmap,
                    maskPath
                )
                withContext(Dispatchers.Main) {
                    callback?.invoke()
                }
            }
        } else {
            // Same argument order as the branch above, but with empty paths, so the stored file
            // paths are left untouched.
            applySegment(
                layerId,
                segmentBitmap, sourceBitmap, "", "", inputBmpPath, "", maskBitmap, kSizeLevel
            )
            getEditParam().updateMaskCache(
                layerId,
                maskBitmap,
                ""
            )
            callback?.invoke()
        }
    }
    // endregion:抠图相关方法定义

}
