/*
 * Applies stroke (outline) edits to image layers through a StaticEditHost, whose per-layer edit
 * parameters hold the mask, the stroke bitmap, its file path and the stroke settings.
 * handleLayerDefaultOutline runs the default outline: it gets the layer's mask through
 * loadStrokeEditParam, asks the stroke component for an outline bitmap, then stores it with
 * saveStrokeResultAsync. realStrokeEdit builds a StrokeEditParam from explicit settings, runs the
 * host's bitmap editor and stores the result with saveStrokeBmpAsync. Both result callbacks
 * compare the task uid they carry with the static edit component's current uid for the layer, and
 * on a mismatch they report back without storing the result. Files are written on Dispatchers.IO,
 * and after a write the finish callback runs on Dispatchers.Main.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.IStrokeEditParam
import com.calnonex.component.base.component.edit.param.StrokeEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.component.stroke.StrokeResultInfo
import com.calnonex.component.base.component.stroke.StrokeType
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface StrokeEditInterface : StaticEditHost{
    /**
     * @param layerId 描边要处理的图层id
     *
     * 获取描边的编辑参数
     */
    fun loadStrokeEditParam(layerId: String): IStrokeEditParam? {
        // Returns null when no cell view exists for the layer, so callers handle an unknown layer
        // the same way as a missing mask.
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val editParam = getEditParam().getLayerEditParam(layerId)
        val context = cellView.context
        var maskBmp = editParam.maskBmp
        // A recycled cached mask can't be drawn, so it is reloaded from maskPath just like a
        // missing one.
        if (maskBmp == null || maskBmp.isRecycled) {
            maskBmp = StaticModelUtil.loadBitmap(context, editParam.maskPath)
        }
        if (maskBmp == null) {
            return null
        }
        // Stores the loaded mask back into the layer's param so later calls find it cached. The
        // cast throws ClassCastException if the layer param is not an IStrokeEditParam.
        val strokeEditParam = getEditParam().getLayerEditParam(layerId)
        strokeEditParam.maskBmp = maskBmp
        return strokeEditParam as IStrokeEditParam
    }

    /**
     * @param layerId 描边要处理的图层id
     * @param strokeBmp 描边结果bitmap
     * @param finishBlock 处理完成回调
     */
    fun saveStrokeBmpAsync(
        layerId: String,
        strokeBmp: Bitmap,
        finishBlock: () -> Unit
    ) {
        // The param object is fetched once on the calling thread, and the new path is written into
        // that object.
        val editParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            val rootDirPath = getRootDir()
            LogUtil.debug(
                "edit_param",
                "save stroke isFromMyStory?=${isReady()}"
            )
            (rootDirPath + "thumb_stroke_" + System.currentTimeMillis() + ".png")
                .apply { editParam.strokeBmpPath = this }
                .apply { this@StrokeEditInterface.saveBitmapFile(strokeBmp, this) }
            // finishBlock runs on the main thread only after saveBitmapFile returns, so
            // strokeBmpPath is already set when it runs.
            withContext(Dispatchers.Main) {
                finishBlock()
            }
        }
    }

    /**
     * @param layerId 描边要处理的图层id
     * @param strokeResultInfo 描边结果
     * @param bitmap 描边原始bitmap
     * @param isFromMyStory 是否来自我的故事
     * @param finishBlock 完成描边回调
     *
     * 保存描边结果
     */
     fun saveStrokeResultAsync(
        layerId: String,
        strokeResultInfo: StrokeResultInfo,
        bitmap: Bitmap?,
        isFromMyStory: Boolean = true,
        finishBlock: (() -> Unit)?
    ) {
        LogUtil.debug("edit_param", "save Stroke Result")
        CoroutineScope(Dispatchers.IO).launch {
            // A file is written only when isFromMyStory is true and a bitmap is given. Otherwise
            // strokeBmpPath keeps its old value, unless the bitmap is null, in which case it is
            // cleared below.
            if (isFromMyStory && bitmap != null) {
                // async followed by await makes the IO coroutine wait for the save, so the
                // main-thread update below runs after the path is set.
                async {
                    // A bitmap that fails isValid gets no file, but it is still assigned to
                    // strokeBmp below.
                    if (BitmapUtils.isValid(bitmap)) {
                        val editParam = getEditParam().getLayerEditParam(layerId)
                        // Names are unique per millisecond, e.g. getRootDir() +
                        // "thumb_stroke_<millis>.png".
                        val strokeBmpPath = getRootDir() + "thumb_stroke_" + System.currentTimeMillis() + ".png"
                        editParam.strokeBmpPath = strokeBmpPath
                        saveBitmapFile(bitmap, strokeBmpPath)
                    }
                }.await()
            }
            withContext(Dispatchers.Main) {
                // Missing result fields fall back to defaults: width 10, scale 1, outer width 0,
                // and type 0, which maps to NONE.
                getEditParam().getLayerEditParam(layerId).apply {
                    strokeBmp = bitmap
                    strokeRes = strokeResultInfo.strokeRes ?: "#FFFFFF"
                    strokeWith = strokeResultInfo.strokeWidth?: 10f
                    strokeScale = strokeResultInfo.strokeScale ?: 1f
                    strokeOutWith = strokeResultInfo.strokeOutWith ?: 0f
                    strokeOutLine = strokeResultInfo.strokeOutLine
                    rootPath = strokeResultInfo.rootPath
                    // This second assignment replaces the "#FFFFFF" set above, so a null strokeRes
                    // ends up stored as an empty string.
                    strokeRes = strokeResultInfo.strokeRes?:""
                    // -1 is stored when the result carries no resource index.
                    strokeSelectedIndex = strokeResultInfo.strokeResIndex?:-1
                    if (bitmap == null) {
                        // Without a bitmap, the stored path is cleared so that no earlier stroke
                        // file stays linked to the layer.
                        strokeBmpPath = ""
                    }
                    strokeType = (strokeResultInfo.strokeType ?: 0).toStrokeType()
                }.also {
                    getEditParam().setLayerEditParam(layerId, it)
                }
                // The layer is recorded as having an OUTLINE action before finishBlock is called.
                getEditParam().addLayerActionType(layerId, ActionType.OUTLINE)
                finishBlock?.invoke()
            }
        }
    }

    /**
     * 扩展函数，将Int转换为StrokeType
     */
    private fun Int.toStrokeType(): StrokeType {
        // Maps a stored int from 0 to 4 onto a stroke type. For example, 3 gives S02, and any
        // other value, such as 7 or -1, gives NONE.
        return when (this) {
            0 -> StrokeType.NONE
            1 -> StrokeType.DEFAULT
            2 -> StrokeType.S01
            3 -> StrokeType.S02
            4 -> StrokeType.S03
            else -> StrokeType.NONE // 默认值
        }
    }

    /**
     * 处理图层默认描边效果
     */
    fun handleLayerDefaultOutline(
        taskUid: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        finishBlock: (layerId: String, result: ActionResult, taskUid: String?) -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val strokeEditComponent = ComponentFactory.getInstance().getStrokeComponent()!!
            // For example, action.path "wave" gives "/outline/wave.json", and a null or empty path
            // gives "/outline/outline.json".
            val path = if (action.path.isNullOrEmpty()) "/outline/outline.json" else "/outline/" + action.path!! + ".json"
            val strokeEditParam = loadStrokeEditParam(cellView.getLayerId())
            if (strokeEditParam == null) {
                Log.d("edit_param", "strokeEditParam is null,finish default stroke edit")
                finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                return@launch
            }
            var maskBmp = strokeEditParam.maskBmp
            if (maskBmp == null || maskBmp.isRecycled) {
                maskBmp = StaticModelUtil.loadBitmap(cellView.context, strokeEditParam.maskPath)
            }
            // Every early exit reports ActionResult(false, action) with the caller's taskUid, so
            // the caller always gets a callback.
            if (maskBmp == null) {
                Log.d("edit_param", "maskBmp is null,finish default stroke edit")
                finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                return@launch
            }
            strokeEditComponent.getStrokeWithoutUI(maskBmp, cellView.context, cellView.getRootPath(), path) {
                val staticEditComponent = ComponentFactory.getInstance().getStaticEditComponent()!!
                // If the layer's task uid changed while the outline was being built, the result is
                // dropped and reported as a failure.
                if (taskUid != staticEditComponent.getTaskUid(cellView.getLayerId())) {
                    finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                    return@getStrokeWithoutUI
                }
                // Hands off to the host's UI scope; saveStrokeResultAsync then does its own
                // switches to IO and to the main thread.
                getUiScope().launch {
                    if (it != null) {
                        // 保存描边结果
                        saveStrokeResultAsync(
                            cellView.getLayerId(),
                            StrokeResultInfo(
                                StrokeType.DEFAULT.value, null, true, null, null
                            ).apply { strokeOutLine = path }.apply { rootPath = cellView.getRootPath() },
                            it,
                            true
                        ) {
                            // Success is reported only after the result is stored and OUTLINE is
                            // recorded for the layer.
                            finishBlock(cellView.getLayerId(), ActionResult(true, action), taskUid)
                        }

                    } else {
                        // A null outline bitmap from the stroke component counts as a failed
                        // action.
                        Log.d("edit_param", "strokeBitmap is null,finish default stroke edit")
                        finishBlock(cellView.getLayerId(), ActionResult(false, action), taskUid)
                    }
                }
            }
        }
    }

    /**
     * 执行描边，并保存描边参数和结果
     */
    fun realStrokeEdit(
        taskUid: String?,
        layId: String,
        strokeType: StrokeType,
        strokeRes: String,
        strokeWidth: Float,
        strokeScale: Float?,
        strokeOutWidth: Float?,
        outlinePath: String?,
        rootPath: String,
        maskBmp: Bitmap,
        context: Context,
        finishBlock: (String?) -> Unit
    ) {
        val editParam = getEditParam().getLayerEditParam(layId)
        var strokeTexture: Bitmap? = null
        val strokeColor: Int
        // 以#开头的是颜色值，否则是纹理图片路径
        if (strokeRes.startsWith("#")) {
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for other text after '#'.
            strokeColor = Color.parseColor(strokeRes)
        } else {
            // An empty strokeRes leaves strokeTexture null, so the stroke gets neither a parsed
            // color nor a texture.
            if (strokeRes.isNotEmpty()) {
                strokeTexture = BitmapUtils.decodeBitmap(context, strokeRes, false)
            }
            strokeColor = -1
        }
        val strokeEditParam = StrokeEditParam(maskBmp, context, taskUid, layId)
        strokeEditParam.strokeType = strokeType
        strokeEditParam.strokeColor = strokeColor
        strokeEditParam.strokeTexture = strokeTexture
        strokeEditParam.strokeWidth = strokeWidth
        strokeEditParam.scale = strokeScale ?: 1f
        // The render uses the stroke width when no outer width is given, but the stored param
        // below uses 0. For example, width 8 with a null outer width renders with 8 and stores 0.
        strokeEditParam.outWidth = strokeOutWidth ?: strokeWidth
        strokeEditParam.outlinePath = outlinePath
        strokeEditParam.rootPath = rootPath
        // The callback receives the stroke bitmap, which may be null, and the task uid carried by
        // strokeEditParam.
        getBmpEdit().doStroke(strokeEditParam) { strokeBmp, resultTaskUid ->
            val staticEditComponent = ComponentFactory.getInstance().getStaticEditComponent()!!
            if (resultTaskUid != staticEditComponent.getTaskUid(layId)) {
                // A stale result is never stored, so its bitmap is recycled here.
                BitmapUtils.recycleBitmap(strokeBmp)
                finishBlock(resultTaskUid)
                return@doStroke
            }
            // editParam was fetched before the stroke ran; it is filled in here and written back
            // with setLayerEditParam.
            editParam.strokeBmp = strokeBmp
            editParam.strokeRes = strokeRes
            editParam.strokeWith = strokeWidth
            editParam.strokeScale = strokeScale ?: 1f
            editParam.strokeOutWith = strokeOutWidth ?: 0f
            editParam.strokeOutLine = outlinePath
            editParam.rootPath = rootPath
            editParam.strokeType = strokeType
            getEditParam().setLayerEditParam(layId, editParam)
            if (strokeBmp != null) {
                // When a bitmap exists, finishBlock waits until the file is written and
                // strokeBmpPath is set.
                saveStrokeBmpAsync(layId, strokeBmp) {
                    finishBlock(resultTaskUid)
                }
            } else {
                LogUtil.error("edit_param", "Stroke result bmp is null!")
                // The settings are still saved even though no stroke bitmap was produced.
                finishBlock(resultTaskUid)
            }
        }
    }

}
