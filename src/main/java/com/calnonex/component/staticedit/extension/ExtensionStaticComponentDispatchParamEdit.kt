/*
 * Extension functions on StaticEditComponent that step through a layer's pending edit actions and
 * then commit the result to the layer's cell view. dispatchParamEdit and dispatchParamEditNoIO
 * take an ActionType and either launch the matching edit on uiScope, or, when there is nothing to
 * apply, ask editParam.resolveActionType for the next action and recurse. A null type ends the
 * chain and runs takeEffectForEdit on an IO coroutine. takeEffectForEdit builds the final bitmap
 * from p2_1, the mask and p2 and sets it on the cell; with withUi it also saves thumbnails and the
 * mask in parallel jobs and awaits them before returning. realRecoverFromLastEditState restores a
 * cell's base and stroke bitmaps from stored paths, and the notify functions pass events to each
 * registered callback.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Log
import android.widget.FrameLayout
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.edit.param.IBaseEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.StaticEditError
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.StaticModelUtil
import com.calnonex.component.staticedit.param.LayerEditParam
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each edit branch passes true as its last argument, and the null branch calls takeEffectForEdit
 * with withUi true; needEffect becomes allLayer, so a true value keeps the mask from being merged
 * into p2. Branches whose action has nothing to apply resolve the next ActionType and recurse, so
 * a chain such as FACE_EFFECT then VIDEO_SEGMENT with an empty path then null ends in a commit.
 */
fun StaticEditComponent.dispatchParamEdit(
    layerId: String,
    type: ActionType?,
    needEffect: Boolean = false
) {
    LogUtil.d("edit_param", "Next action ${type?.name}")
    // The param is fetched once and shared by every branch; the null branch requires it to be a
    // LayerEditParam because of the cast below.
    val param: IBaseEditParam = editParam.getLayerEditParam(layerId)
    if (type == null) {
        // The counter is raised before the coroutine starts and is only logged here.
        takeEffectCount++
        LogUtil.d(
            "edit_param",
            "layerId $layerId takeEffectForEdit start count = $takeEffectCount"
        )
        // A new scope with its own job, so cancelling uiScope does not stop a commit already in
        // progress.
        CoroutineScope(Dispatchers.IO).launch {
            takeEffectForEdit(layerId, (param as LayerEditParam), true, needEffect)
            // The callback fires once and is then cleared, so a later commit does not call it
            // again.
            finishCallback?.invoke()
            setFinishCallback(null)
            // Resetting maskChanged after the commit means the next OUTLINE action skips the
            // stroke edit unless the mask changes again.
            param.maskChanged = false
            param.releaseBmp()
            // Runs only after the commit, the callback and the bitmap release have finished, and
            // runs on coroutineDispatcher.
            withContext(coroutineDispatcher) {
                finishDispatchParamEdit(layerId)
            }
        }
    } else {
        // Each launch returns at once, so dispatchParamEdit never waits for the edit it starts.
        if (type == ActionType.SEGMENT) {
            uiScope.launch { cutOutEdit(layerId, param.ksizeLevel, true) }
        } else if (type == ActionType.BG) {
            uiScope.launch { bgEdit(layerId, param.bgPath, true) }
        } else if (type == ActionType.BOKEH) {
            uiScope.launch { bokenEdit(layerId, param.bokehType, param.bokehStrength, true) }
        } else if (type == ActionType.BLUR) {
            // toInt truncates toward zero, e.g. a strength of 7.9 is passed as 7.
            uiScope.launch { blurEdit(layerId, param.blurType, param.blurStrength.toInt(), true) }
        } else if (type == ActionType.MULTIEXP) {
            uiScope.launch {
                val doubleExposureFilterPath = param.doubleExposureFilterPath
                val doubleExposureStrength = param.doubleExposureStrength
                val doubleExposureMat = param.doubleExposureMat
                // An empty filter path means there is no double exposure to apply, so the chain
                // moves to the next resolved action from inside this coroutine.
                if (doubleExposureFilterPath.isEmpty()) {
                    dispatchParamEdit(layerId, editParam.resolveActionType(layerId, ActionType.MULTIEXP))
                } else {
                    // This branch requires getOnePixelGroup() to be non-null; the FILTER branch
                    // falls back to a new FrameLayout instead.
                    doubleExposureEdit(
                        getOnePixelGroup()!!,
                        layerId,
                        doubleExposureFilterPath,
                        doubleExposureStrength,
                        doubleExposureMat,
                        true
                    )
                }
            }
        } else if (type == ActionType.FILTER || type == ActionType.FILTER_BUILT_IN) {
            uiScope.launch {
                val filterPath: String = param.filterPath
                val filterStrength: Float = param.filterStrength
                val cellView = getCellViewViaLayerId(layerId)
                // Both a filter path and a cell view are needed; if either is missing the action
                // is skipped.
                if (filterPath.isNotEmpty() && cellView != null) {
                    // If there is no one-pixel group, a throwaway FrameLayout built from the
                    // cell's context is used as the container.
                    val viewGroup = getOnePixelGroup() ?: FrameLayout(cellView.context)
                    val needDecrypt = param.isNeedDecryt
                    filterEdit(layerId, filterPath, filterStrength, viewGroup, true, needDecrypt)
                } else {
                    // FILTER_BUILT_IN also resolves its next action from ActionType.FILTER, so
                    // both types continue from the same point.
                    dispatchParamEdit(
                        layerId,
                        editParam.resolveActionType(layerId, ActionType.FILTER)
                    )
                }
            }
        } else if (type == ActionType.OUTLINE) {
            uiScope.launch {
                // The stroke is only redone when the mask has changed since the last commit, which
                // clears this flag.
                if (param.maskChanged) {
                    strokeEdit(
                        layerId,
                        param.strokeType,
                        param.strokeRes,
                        param.strokeWith,
                        param.strokeScale,
                        param.strokeOutWith,
                        param.strokeOutLine,
                        param.rootPath,
                        true
                    )
                } else {
                    dispatchParamEdit(
                        layerId,
                        editParam.resolveActionType(layerId, ActionType.OUTLINE)
                    )
                }
            }
        } else if (type == ActionType.SPLITCOLORS) {
            uiScope.launch {
                // Missing split-colour values become 0f, and this branch always calls
                // splitColorEdit; it never skips ahead.
                val scColor = param.scColor ?: 0f
                val scSpread = param.scSpread ?: 0f
                val scAngle = param.scAngle ?: 0f
                var filterPath = param.filterPath
                splitColorEdit(layerId, scColor, scSpread, scAngle, filterPath, getOnePixelGroup()!!)
            }
        } else if (isStyleTransformAction(type.type)) {
            uiScope.launch {
                val stName = param.stName
                // stEdit runs only when the action carries parameters, a style name is set and the
                // param's style action type is supported; otherwise the chain continues.
                if (!type.isNotParamAction() && stName.isNotEmpty() && param.stActionType().isSupportedStAction()) {
                    stEdit(layerId, param, true)
                } else {
                    val nextAction = editParam.resolveActionType(layerId, type)
                    dispatchParamEdit(layerId, nextAction)
                }
            }
        } else if (type == ActionType.FACE_EFFECT || type == ActionType.HAIR_EFFECT
            || type == ActionType.POSE_EFFECT || type == ActionType.TENCENT_FACE_DRIVEN
            || type == ActionType.TENCENT_FACE_FUSION) {
            // These effect types are never edited here; they are always skipped to the next
            // resolved action.
            dispatchParamEdit(layerId, editParam.resolveActionType(layerId, type))
        } else if (type == ActionType.VIDEO_SEGMENT) {
            // A video segment edit runs only when the segment's p2_1 path is set.
            val p2_1VideoSegment = param.videoSegmentP2_1Path
            if (p2_1VideoSegment.isEmpty()) {
                dispatchParamEdit(layerId, editParam.resolveActionType(layerId, type))
            } else {
                videoSegmentEdit(layerId, true)
            }
        }
    }
}

/**
 * Same routing as dispatchParamEdit, except that false is passed to each edit and to
 * takeEffectForEdit, so no thumbnails or mask are saved and newBmp is recycled after the commit.
 * The chain ends with finishDispatchParamEditNoIO.
 */
fun StaticEditComponent.dispatchParamEditNoIO(
    layerId: String,
    type: ActionType?,
    needEffect: Boolean = false
) {
    LogUtil.d("edit_param", "Next action ${type?.name}")
    val param: IBaseEditParam = editParam.getLayerEditParam(layerId)
    if (type == null) {
        takeEffectCount++
        LogUtil.d(
            "edit_param",
            "layerId $layerId takeEffectForEdit start count = $takeEffectCount"
        )
        CoroutineScope(Dispatchers.IO).launch {
            takeEffectForEdit(layerId, (param as LayerEditParam), false, needEffect)
            finishCallback?.invoke()
            setFinishCallback(null)
            param.maskChanged = false
            param.releaseBmp()
            withContext(coroutineDispatcher) {
                finishDispatchParamEditNoIO(layerId)
            }
        }
    } else {
        if (type == ActionType.SEGMENT) {
            uiScope.launch { cutOutEdit(layerId, param.ksizeLevel, false) }
        } else if (type == ActionType.BG) {
            uiScope.launch { bgEdit(layerId, param.bgPath, false) }
        } else if (type == ActionType.BOKEH) {
            uiScope.launch { bokenEdit(layerId, param.bokehType, param.bokehStrength, false) }
        } else if (type == ActionType.BLUR) {
            uiScope.launch { blurEdit(layerId, param.blurType, param.blurStrength.toInt(), false) }
        } else if (type == ActionType.MULTIEXP) {
            uiScope.launch {
                val doubleExposureFilterPath = param.doubleExposureFilterPath
                val doubleExposureStrength = param.doubleExposureStrength
                val doubleExposureMat = param.doubleExposureMat
                if (doubleExposureFilterPath.isEmpty()) {
                    dispatchParamEditNoIO(layerId, editParam.resolveActionType(layerId, ActionType.MULTIEXP))
                } else {
                    doubleExposureEdit(
                        getOnePixelGroup()!!,
                        layerId,
                        doubleExposureFilterPath,
                        doubleExposureStrength,
                        doubleExposureMat,
                        false
                    )
                }
            }
        } else if (type == ActionType.FILTER || type == ActionType.FILTER_BUILT_IN) {
            uiScope.launch {
                val filterPath: String = param.filterPath
                val filterStrength: Float = param.filterStrength
                val cellView = getCellViewViaLayerId(layerId)
                if (filterPath.isNotEmpty() && cellView != null) {
                    val viewGroup = getOnePixelGroup() ?: FrameLayout(cellView.context)
                    val needDecrypt = param.isNeedDecryt
                    filterEdit(layerId, filterPath, filterStrength, viewGroup, false, needDecrypt)
                } else {
                    dispatchParamEditNoIO(
                        layerId,
                        editParam.resolveActionType(layerId, ActionType.FILTER)
                    )
                }
            }
        } else if (type == ActionType.OUTLINE) {
            uiScope.launch {
                if (param.maskChanged) {
                    strokeEdit(
                        layerId,
                        param.strokeType,
                        param.strokeRes,
                        param.strokeWith,
                        param.strokeScale,
                        param.strokeOutWith,
                        param.strokeOutLine,
                        param.rootPath,
                        false
                    )
                } else {
                    dispatchParamEditNoIO(
                        layerId,
                        editParam.resolveActionType(layerId, ActionType.OUTLINE)
                    )
                }
            }
        } else if (type == ActionType.SPLITCOLORS) {
            uiScope.launch {
                val scColor = param.scColor ?: 0f
                val scSpread = param.scSpread ?: 0f
                val scAngle = param.scAngle ?: 0f
                var filterPath = param.filterPath
                splitColorEdit(layerId, scColor, scSpread, scAngle, filterPath, getOnePixelGroup()!!)
            }
        } else if (isStyleTransformAction(type.type)) {
            uiScope.launch {
                val stName = param.stName
                if (!type.isNotParamAction() && stName.isNotEmpty() && param.stActionType().isSupportedStAction()) {
                    stEdit(layerId, param, false)
                } else {
                    val nextAction = editParam.resolveActionType(layerId, type)
                    dispatchParamEditNoIO(layerId, nextAction)
                }
            }
        } else if (type == ActionType.FACE_EFFECT || type == ActionType.HAIR_EFFECT
            || type == ActionType.POSE_EFFECT || type == ActionType.TENCENT_FACE_DRIVEN
            || type == ActionType.TENCENT_FACE_FUSION) {
            dispatchParamEditNoIO(layerId, editParam.resolveActionType(layerId, type))
        } else if (type == ActionType.VIDEO_SEGMENT) {
            // Unlike dispatchParamEdit, VIDEO_SEGMENT is always skipped here, whatever its path.
            dispatchParamEditNoIO(layerId, editParam.resolveActionType(layerId, type))
        }
    }
}

/**
 * Calls every registered callback in list order; with no callbacks nothing happens.
 */
fun StaticEditComponent.notifyFinishEdit() {
    paramEditCallbacks.forEach { it.finishEdit() }
}

fun StaticEditComponent.notifyFinishSave() {
    paramEditCallbacks.forEach { it.finishSave() }
}

/**
 * Each callback receives the same action type and error.
 */
fun StaticEditComponent.notifyEditError(editType: ActionType, error: StaticEditError) {
    paramEditCallbacks.forEach { it.editError(editType, error) }
}

/**
 * 强制异步结束CancelEdit编辑
 */
fun StaticEditComponent.realRecoverFromLastEditState(layerId: String) {
    // Both this labelled return and the plain one below exit the function; no recovery happens
    // without a param and a cell.
    val param = editParam.findLayerParam(layerId)
        ?: run {
            Log.d(logTag, "Force finish CancelEdit for layerEditParam is null")
            return@realRecoverFromLastEditState
        }
    val cell = getCellViewViaLayerId(layerId)
        ?: run {
            Log.e(logTag, "Force finish CancelEdit for CellView is null")
            return
        }
    with(param) {
        // 1. change p2
        val recoverPath = p2_1Path.ifEmpty { inputBmpPath }
        // If the bitmap cannot be loaded, the base image is left as it is, but the stroke step
        // below still runs.
        StaticModelUtil.loadBitmap(cell.context, recoverPath)?.let {
            syncBgLayerP2(cell, it, false)
            // Blended cells take the recovered image directly; other cells prefer the stored p2
            // and use the recovered image only when p2 is missing or cannot be loaded.
            if (cell.isBlend()) {
                LogUtil.d(logTag, "recover p2_1 = $it")
                cell.setP2Bitmap(it)
            } else {
                val originP2 =
                    if (p2Path.isNotEmpty()) StaticModelUtil.loadBitmap(cell.context, p2Path) else null
                if (originP2 == null || originP2.isRecycled) {
                    cell.setP2Bitmap(it)
                } else {
                    cell.setP2Bitmap(originP2)
                    // The loaded p2 is recycled right after it is handed to the cell, as is the
                    // recovered bitmap below.
                    originP2.recycle()
                }
            }
            it.recycle()
        }

        // 2. change stroke
        val needChangeStrokeType = listOf(
            ActionType.CARTOON_3D.type,
            ActionType.TEC_CARTOON_SMOOTH.type,
            ActionType.TEC_CARTOON_3D.type,
            ActionType.CLOUDALGO.type,
            ActionType.GENDER_CHANGE.type,
            ActionType.AGE_CHANGE.type,
            ActionType.FACE_SWAP.type,
            ActionType.AI_AND_SEGMENT.type,
            ActionType.FACE_CARTOON_PIC.type
        )
        // The stroke is reset only for these style types, and only when the style name or its p2_1
        // path is empty; for example, FACE_SWAP with an empty stP2_1Path qualifies. GAN_STYLE is
        // not in this list, unlike in takeEffectForEdit.
        if (stType in needChangeStrokeType && (stName == "" || stP2_1Path == "")) {
            // A mutable copy goes to the cell so that param.strokeBmp itself is left untouched.
            var strokeBmp = param.strokeBmp?.copy(Bitmap.Config.ARGB_8888, true)
            val strokeBmpPath = param.strokeBmpPath
            // With no stroke in memory and no stored path, the stroke is cleared.
            if (strokeBmp == null && strokeBmpPath.isEmpty()) {
                uiScope.launch {
                    cell.setStrokeBitmap(null)
                }
            } else {
                // Falls back to the stored stroke file when the in-memory stroke is missing or
                // recycled.
                if ((strokeBmp == null || strokeBmp.isRecycled) && strokeBmpPath.isNotEmpty()) {
                    strokeBmp = StaticModelUtil.loadBitmap(cell.context, strokeBmpPath)
                }
                // The cell is updated on uiScope, while the rest of this function runs on the
                // caller's thread.
                uiScope.launch {
                    cell.setStrokeBitmap(strokeBmp)
                }
            }
        }
    }
}

/**
 * Take Effect When Finish Edit
 * @param withUi 是否启动后台任务处理图层结果
 * @param allLayer 为true时不把mask合成到p2
 */
suspend fun StaticEditComponent.takeEffectForEdit(
    layerId: String,
    param: LayerEditParam,
    withUi: Boolean,
    allLayer: Boolean = false
) {
    // Nothing is committed while config is null or the layer has no cell view.
    if (config == null) return
    // Returns silently, committing nothing, when the layer has no cell view.
    val cell = getCellViewViaLayerId(layerId) ?: return
    LogUtil.i("edit_param", "layer $layerId`s takeEffect start////////////")
    var p2 = param.p2
    var p2_1 = param.p2_1
    // A missing or recycled p2_1 is reloaded from its stored path; without a usable p2_1 nothing
    // can be committed.
    if (p2_1 == null || p2_1.isRecycled) {
        val p2_1Path = editParam.getP2_1Path(layerId)
        if (p2_1Path.isNotEmpty()) {
            p2_1 = StaticModelUtil.loadBitmap(cell.context, p2_1Path)
        }
    }
    if (p2_1 == null || p2_1.isRecycled) {
        LogUtil.i("edit_param", "$layerId p2_1 is not valid")
        return
    }
    // param.p2 is cleared unless one of the segment flags is set, but the local p2 keeps the old
    // value for use below.
    if (!param.isClothesSegment && !param.isSkySegment && !param.isFaceSegment
        && !param.isROISegment && !param.isROIFaceSegment
    ) {
        param.p2 = null
    }
    var maskBmp = param.maskBmp
    var jobFinishMask: Deferred<Any?>? = null
    // With UI, a mask already in memory is saved in the background; the job is awaited at the end.
    if (withUi && maskBmp != null && !maskBmp!!.isRecycled) {
        jobFinishMask = CoroutineScope(Dispatchers.Default).async(Dispatchers.IO) {
            saveMaskIfMissing(Ref.ObjectRef<Bitmap>().apply { element = maskBmp!! })
        }
    }
    // A mask that is missing in memory is loaded from maskPath and stored back on the param for
    // later use.
    if ((maskBmp == null || maskBmp.isRecycled) && param.maskPath.isNotEmpty()) {
        maskBmp = StaticModelUtil.loadBitmap(cell.context, param.maskPath)
        param.maskBmp = maskBmp
    }
    // 1. newBmp
    if (maskBmp != null && !maskBmp.isRecycled && !allLayer) {
        val copy = maskBmp.copy(Bitmap.Config.ARGB_8888, true)
        p2 = BitmapUtils.mergeBitmap(p2_1, copy)
        BitmapUtils.recycleBitmap(copy)
    }
    // This requires a root directory, since the thumbnail saves below write under it.
    val root = getRootDir()!!
    // With a valid p2, newBmp is a mutable copy of p2 drawn over p2_1; without one it is a plain
    // copy of p2_1.
    val newBmp: Bitmap? = if (p2 != null && !p2.isRecycled) {
        drawOverlay(p2_1, p2).let {
            if (it.isRecycled) null else {
                it.copy(Bitmap.Config.ARGB_8888, true)
            }
        }
    } else {
        // p2_1 was already checked above, so this reload matters only if it has been recycled
        // since then.
        if (p2_1.isRecycled) {
            val p2_1Path = editParam.getP2_1Path(layerId)
            if (p2_1Path.isNotEmpty()) {
                p2_1 = StaticModelUtil.loadBitmap(cell.context, p2_1Path)
            }
        }
        if (p2_1 == null || p2_1.isRecycled) {
            LogUtil.i("edit_param", "$layerId p2_1 is not valid")
            return
        }
        p2_1.copy(p2_1.config, true)
    }
    if (newBmp == null || newBmp.isRecycled) {
        LogUtil.i("edit_param", "$layerId newBmp is not valid")
        return
    }
    // 2. p2
    if (cell.isBlend()) {
        p2 = newBmp.copy(newBmp.config, true)
    }
    if (p2 == null || p2.isRecycled) {
        p2 = newBmp.copy(newBmp.config, true)
    }
    var jobFinishBitmap: Deferred<Any?>? = null
    var jobFinishP2: Deferred<Any?>? = null
    var jobFinishStroke: Deferred<Any?>? = null
    // The three save and apply jobs run concurrently on IO: saveP21Thumb receives newBmp, while
    // saveP2Thumb and applyEditResultToCell receive p2.
    if (withUi) {
        jobFinishBitmap = CoroutineScope(Dispatchers.Default).async(Dispatchers.IO) {
            saveP21Thumb(layerId, root, newBmp, param)
        }
        jobFinishP2 = CoroutineScope(Dispatchers.Default).async(Dispatchers.IO) {
            saveP2Thumb(layerId, root, Ref.ObjectRef<Bitmap>().apply { element = p2 }, param)
        }
        jobFinishStroke = CoroutineScope(Dispatchers.Default).async(Dispatchers.IO) {
            applyEditResultToCell(param, cell, Ref.ObjectRef<Bitmap?>().apply { element = p2 }, this@takeEffectForEdit)
        }
        cell.setStrokeImgPath(param.strokeBmpPath)
    }
    // 2 change base
    if (cell.isBlend()) {
        LogUtil.d("edit_param", "$layerId Layer is blend")
        cell.setP2Bitmap(newBmp)
    } else {
        LogUtil.d("edit_param", "$layerId Layer not blend")
        cell.setP2Bitmap(p2)
        syncBgLayerP2(cell, newBmp, withUi)
    }
    // 3. stroke
    val strokeBmp = param.strokeBmp
    // The cell receives its own ARGB_8888 copy of the stroke, so param.strokeBmp can be released
    // separately.
    if (strokeBmp != null && !strokeBmp.isRecycled) {
        LogUtil.d("edit_param", "Layer $layerId`s stroke bitmap")
        val copy = strokeBmp.copy(Bitmap.Config.ARGB_8888, true)
        cell.setStrokeBitmap(copy)
    }

    val needResetStrokeType = listOf(
        ActionType.CARTOON_3D.type,
        ActionType.TEC_CARTOON_SMOOTH.type,
        ActionType.TEC_CARTOON_3D.type,
        ActionType.CLOUDALGO.type,
        ActionType.AI_AND_SEGMENT.type,
        ActionType.GENDER_CHANGE.type,
        ActionType.AGE_CHANGE.type,
        ActionType.GAN_STYLE.type,
        ActionType.FACE_SWAP.type,
        ActionType.FACE_CARTOON_PIC.type
    )
    // This is true when stP2_1Path is non-empty, or when stType is in the list and stName is
    // non-empty. For example, CARTOON_3D with stName "x" and an empty stP2_1Path gives true, and
    // the stroke just set above is cleared.
    val needChangeStrokeType = !((param.stType !in needResetStrokeType
            || TextUtils.isEmpty(param.stName))
            && TextUtils.isEmpty(param.stP2_1Path))
    if (needChangeStrokeType) {
        cell.setStrokeBitmap(null)
    }
    // Waiting for all four jobs means the function returns only after every save has finished; the
    // jobs are already running, so the order of the waits does not matter.
    jobFinishStroke?.await()
    jobFinishP2?.await()
    jobFinishBitmap?.await()
    // 3. 释放Bitmap内存
    jobFinishMask?.await()
    // newBmp is recycled only without UI; with UI it has also been passed to saveP21Thumb and to
    // the cell.
    if (!withUi) {
        BitmapUtils.recycleBitmap(newBmp)
    }
    LogUtil.i("edit_param", "Layer $layerId`s takeEffect finish///////////////////////////")
}
