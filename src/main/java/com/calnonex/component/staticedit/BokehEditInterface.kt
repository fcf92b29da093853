/*
 * Runs background-bokeh editing of a layer. Bitmaps are loaded from the layer's stored edit param,
 * blurred by the blur component or by getBmpEdit().doBoken, and written back into that same
 * per-layer param object, with the layer marked with ActionType.BOKEH. Each async result is
 * checked against the static edit component's current task uid for the layer, and a result that no
 * longer matches is dropped while the finish callback still runs. Implementers supply the
 * rendering and applying steps, and the save helpers rely on the host's root dir and file-saving
 * calls.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.BokehEditParam
import com.calnonex.component.base.component.edit.param.IBokehEditParam
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

interface BokehEditInterface : StaticEditHost {

    /**
     * 准备背景虚化点击进行编辑所需要的参数
     * @return IBokehEditParam?
     */
    fun prepareBokehEditParam(layerId: String): IBokehEditParam? {
        // With no cell view for the layer there is nothing to edit, so null is returned before any
        // bitmap loads.
        val cellView = getCellViewViaLayerId(layerId) ?: return null
        val editParam = getEditParam().getLayerEditParam(layerId)
        val ctx = cellView.context
        // The source image comes from the bokeh-specific P2_1 path, which can differ from the
        // layer's own p2_1Path, and a failed load aborts with null.
        val safeP2_1Path = getEditParam().getLayerP2_1Path(layerId, ActionType.BOKEH)
        val p2_1 = StaticModelUtil.loadBitmap(ctx, safeP2_1Path) ?: return null
        val maskBmp =
            if (editParam.maskBmp?.isRecycled != false && editParam.maskPath.isNotEmpty()) {
                StaticModelUtil.loadBitmap(ctx, editParam.maskPath)
            } else {
                editParam.maskBmp
            } ?: return null
        // The loaded bitmaps are cached on the layer param so the next call can reuse the mask
        // without reloading it.
        editParam.maskBmp = maskBmp
        editParam.p2_1 = p2_1
        // The UI bitmap is loaded separately only when the layer's p2_1Path is non-empty and
        // differs from the bokeh path (e.g. "a" vs "b" loads "b"); otherwise it is the same bitmap
        // object as p2_1.
        editParam.uiP2_1 = if (safeP2_1Path != editParam.p2_1Path && editParam.p2_1Path.isNotEmpty()) {
            StaticModelUtil.loadBitmap(ctx, editParam.p2_1Path)
        } else {
            p2_1
        }
        // The layer param object itself is returned, so the caller sees the bitmaps just assigned
        // to it.
        return editParam as IBokehEditParam
    }

    /**
     * 对图层进行背景虚化编辑
     */
    fun handleLayerDefaultBokeh(
        taskUid: String?,
        cellView: IStaticCellView,
        actions: ArrayList<IAction>,
        action: IAction,
        maskBmp: Bitmap,
        sourceBitmap: Bitmap,
        finishBlock: (String?) -> Unit
    ) {
        // The !! throws if the factory has no blur component.
        val blurComponent = ComponentFactory.instance.blurComponent!!
        // GlobalScope ties this work to no screen lifecycle.
        GlobalScope.launch {
            blurComponent.getBlurWithoutUI(cellView.context, action, maskBmp, sourceBitmap) { blurBmp ->
                if (taskUid != ComponentFactory.instance.staticEditComponent!!.getTaskUid(cellView.getLayerId())) {
                    finishBlock(taskUid)
                    return@getBlurWithoutUI
                }

                // Rendering is moved onto getUiScope() because the blur callback is not assumed to
                // arrive on the UI thread.
                getUiScope().launch {
                    // 虚化类型映射
                    renderBokehLayer(
                        cellView.getLayerId(),
                        toBokehType(action.bokehType),
                        action.intensity ?: 0f,
                        blurBmp
                    )
                    // finishBlock runs after rendering, and the mask and blur bitmaps are then
                    // recycled, so renderBokehLayer must be done with them by the time it returns.
                    finishBlock(taskUid)
                    // 回收
                    BitmapUtils.recycleBitmaps(maskBmp, blurBmp)
                }
            }
        }
    }

    /**
     * Runs a bokeh edit through doBoken. The level is truncated to an Int (3.7 becomes 3), while
     * the stored strength keeps the Float.
     */
    fun startBokehEdit(
        taskUid: String?,
        context: Context,
        layId: String,
        sourceBitmap: Bitmap,
        maskBmp: Bitmap,
        bokenType: FaceSegmentView.BokehType,
        bokehLevel: Float,
        maskChange: Boolean,
        finishBlock: (String?) -> Unit
    ) {
        val editParam = BokehEditParam(sourceBitmap, context, maskBmp, taskUid, layId).apply {
            this.bokehType = bokenType
            this.level = bokehLevel.toInt()
        }
        LogUtil.log("edit_param", "start bokenEdit")
        // Fetched before the async call, and the callback writes into this same object.
        val layerEditParam = getEditParam().getLayerEditParam(layId)
        // 虚化
        getBmpEdit().doBoken(editParam) { resultBmp, tag ->
            if (tag != ComponentFactory.instance.staticEditComponent!!.getTaskUid(layId)) {
                BitmapUtils.recycleBitmap(resultBmp)
                finishBlock(tag)
                return@doBoken
            }

            layerEditParam.p2_1 = resultBmp
            layerEditParam.bokehType = bokenType
            layerEditParam.bokehStrength = bokehLevel

            // maskChange is passed as applyBokehResult's thumbSave flag.
            applyBokehResult(
                layId,
                bokenType,
                bokehLevel,
                resultBmp,
                maskBmp,
                maskChange
            ) {
                finishBlock(tag)
            }
        }
    }

    /**
     * 处理背景虚化结果
     *
     * @param layerId 图层的唯一标识，用于定位目标图层。
     * @param blurType 用户选操作的虚化类型。
     * @param blurLv 用户操作的虚化强度。
     * @param blurBitmap 虚处理后的图片
     * @param maskBmp 蒙版图片。
     * @param thumbSave 是否保存缩略图。
     * @param callback 回调函数
     *
     */
    fun applyBokehResult(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        blurLv: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        thumbSave: Boolean,
        callback: () -> Unit
    )

    /**
     * 应用背景虚化编辑的结果
     * @param layerId 图层id
     * @param blurType 用户选操作的虚化类型。
     * @param blurLv 用户操作的虚化强度。
     * @param blurBitmap 虚处理后的图片
     *
     */
    fun renderBokehLayer(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        blurLv: Float,
        blurBitmap: Bitmap
    )

    /**
     * 异步保存背景虚化编辑的结果
     * @param blurType 用户选操作的虚化类型。
     * @param blurLv 用户操作的虚化强度。
     * @param blurBitmap 虚处理后的图片
     * @param maskBmp 蒙版图片。
     * @param thumbSave 是否保存缩略图。
     * @param finishBlock 后续需要处理的逻辑。
     */
    fun saveBokehResultAsync(
        layerId: String,
        blurType: FaceSegmentView.BokehType,
        blurLv: Float,
        blurBitmap: Bitmap,
        maskBmp: Bitmap,
        thumbSave: Boolean,
        finishBlock: (() -> Unit)?
    ) {
        // With no root dir nothing is saved or updated, but finishBlock is still invoked.
        val rootPath = getRootDir() ?: run {
            finishBlock?.invoke()
            return
        }

        val editParam = getEditParam().getLayerEditParam(layerId)
        // When thumbSave is true, the files are written on IO and the param is updated on Main.
        // When it is false, the param is updated synchronously on the caller's thread, and
        // maskPath and bokehP2_1Path stay unchanged.
        if (thumbSave) {  // 保存缩略图并替换param内的p2_1
            CoroutineScope(Dispatchers.IO).launch {
                // This check is always true inside this branch, so thumbPath is whatever
                // saveBitmapFile returns.
                val thumbPath = if (thumbSave) {
                    val bokehThumbPath =
                        rootPath + "thumb_bokeh_p2_1_${System.currentTimeMillis()}.jpg"
                    saveBitmapFile(blurBitmap, bokehThumbPath)
                } else {
                    ""
                }

                // 用于保存此次编辑传入的蒙版
                val maskJob = async { getThumbMaskPath(maskBmp) }
                // The async call is awaited at once, so the mask is saved after the thumbnail, not
                // alongside it.
                val safeMaskPath = maskJob.await()

                LogUtil.log("edit_param", "save bokenEdit result")

                withContext(Dispatchers.Main) {
                    // A failed mask save leaves maskPath empty, so prepareBokehEditParam can later
                    // only use the cached maskBmp.
                    editParam.maskPath = safeMaskPath ?: ""
                    // 更新 maskBmp/maskPath/p2_1 的缓存
                    editParam.maskBmp = maskBmp
                    editParam.p2_1 = blurBitmap
                    editParam.bokehType = blurType
                    editParam.bokehStrength = blurLv
                    // An empty save result keeps the previous bokeh thumbnail path.
                    if (thumbPath.isNotEmpty()) {
                        editParam.bokehP2_1Path = thumbPath
                    }
                    // maskChanged is set in both branches, whether or not the mask actually
                    // differs.
                    editParam.maskChanged = true
                    // 更新 editParam 状态机
                    getEditParam().addLayerActionType(layerId, ActionType.BOKEH)
                    getEditParam().setLayerEditParam(layerId, editParam)

                    finishBlock?.invoke()
                }
            }
        } else {
            editParam.maskBmp = maskBmp
            editParam.p2_1 = blurBitmap
            editParam.bokehType = blurType
            editParam.bokehStrength = blurLv
            editParam.maskChanged = true
            // 更新 editParam 状态机
            getEditParam().addLayerActionType(layerId, ActionType.BOKEH)
            getEditParam().setLayerEditParam(layerId, editParam)

            finishBlock?.invoke()
        }
    }

    /**
     * 异步保存新的背景虚化图片
     */
    fun saveNewBokehBmpAsync(
        layerId: String,
        bokehBmp: Bitmap,
        finishBlock: () -> Unit
    ) {
        val editParam = getEditParam().getLayerEditParam(layerId)
        CoroutineScope(Dispatchers.IO).launch {
            // The file name uses the same timestamp pattern as saveBokehResultAsync.
            val bokehP2_1Path = "${getRootDir()}${"thumb_bokeh_p2_1_${System.currentTimeMillis()}"}.jpg"
            saveBitmapFile(bokehBmp, bokehP2_1Path)
            // The path is assigned on the IO thread, whatever saveBitmapFile returned; only
            // finishBlock is moved to Main.
            editParam.bokehP2_1Path = bokehP2_1Path
            LogUtil.log(
                "edit_param",
                "update Layer: $layerId`s bokeh result:$bokehP2_1Path"
            )
            withContext(Dispatchers.Main) {
                finishBlock.invoke()
            }
        }
    }

    /**
     * 更新背景虚化参数、图片，并更新状态机
     * @param layerId 应用背景虚化的图层id
     * @param bokenType 用户选操作的虚化类型。
     * @param blurLv 用户操作的虚化强度。
     * @param newBokehBmp 调整后的虚化图片
     */
    fun updateLayerBokeh(
        layerId: String,
        bokenType: FaceSegmentView.BokehType,
        blurLv: Float,
        newBokehBmp: Bitmap?
    ) {
        // 更新 editParam/状态机
        val layerEditParam = getEditParam().getLayerEditParam(layerId)
        layerEditParam.bokehStrength = blurLv
        layerEditParam.bokehType = bokenType
        // The old bitmap is recycled before it is replaced, so newBokehBmp must not be that same
        // object. Passing null clears the result.
        layerEditParam.p2_1?.recycle()
        layerEditParam.p2_1 = newBokehBmp
        getEditParam().setLayerEditParam(layerId, layerEditParam)
        // The param is stored before the action type is added, the reverse of the order used in
        // saveBokehResultAsync.
        getEditParam().addLayerActionType(
            layerId,
            ActionType.BOKEH
        )
    }
}
