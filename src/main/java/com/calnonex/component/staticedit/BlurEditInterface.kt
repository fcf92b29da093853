/*
 * Blurs a layer's bitmap and records the result in that layer's edit parameters.
 * handleLayerDefaultBlur runs the blur component inside GlobalScope, and startBlurEdit hands the
 * work to getBmpEdit().doBoken. Both compare the task id against the static edit component's
 * current task uid for the layer, so a superseded request reports back without saving. Accepted
 * results go to saveBlurResultAsync, which can write a JPEG thumbnail on the IO dispatcher. It
 * then stores the bitmap, type, strength and path, tags the layer with ActionType.BLUR and writes
 * the parameters back.
 */
package com.calnonex.component.staticedit

import android.content.Context
import android.graphics.Bitmap
import com.cydelor.common.utils.LogUtil
import com.cydelor.facesegment.FaceSegmentView
import com.calnonex.component.base.ComponentFactory
import com.calnonex.component.base.component.edit.param.BokehEditParam
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal interface BlurEditInterface : StaticEditHost {

    open fun handleLayerDefaultBlur(
        task_id: String?, layerId: String, baseBmp: Bitmap?, context: Context, actions: ArrayList<IAction>, action: IAction,
        finishBlock: ((layerId: String, ret: ActionResult, task_id: String?) -> Unit)
    ) {
        LogUtil.d("edit_param", "handleDefaultBlur")
        // With no base bitmap nothing is blurred, and the caller gets a failed ActionResult
        // straight away.
        if (baseBmp == null) {
            finishBlock(layerId, ActionResult(false, action), task_id)
            return
        }
        // The transition bitmap and the mask are two separate mutable ARGB_8888 copies, so baseBmp
        // itself is never handed to the blur component.
        val transitionBmp = baseBmp.copy(Bitmap.Config.ARGB_8888, true)
        // The !! throws if the factory has no blur component, before any coroutine starts.
        val blurComponent = ComponentFactory.getInstance().getBlurComponent()!!
        val maskBitmap: Bitmap = transitionBmp.copy(Bitmap.Config.ARGB_8888, true)
        GlobalScope.launch {
            blurComponent.getBlurWithoutUI(
                context,
                action,
                maskBitmap,
                transitionBmp
            ) { blurBmp ->
                val staticEditComponent = ComponentFactory.getInstance().getStaticEditComponent()!!
                // If a newer task has replaced the layer's uid since this request began, the
                // result is dropped and reported as a failure.
                if (task_id != staticEditComponent.getTaskUid(layerId)) {
                    finishBlock(layerId, ActionResult(false, action), task_id)
                } else {
                    val bokenType = toBokehType(action.bokehType)
                    // A null intensity is saved as strength 0f, and saveThumb keeps its default of
                    // true, so a thumbnail is written.
                    saveBlurResultAsync(layerId, bokenType, action.intensity?:0f, blurBmp) {
                        finishBlock(layerId, ActionResult(true, action), task_id)
                    }
                }
            }
        }
    }

    open fun startBlurEdit(
        task_id: String?, context: Context, layId: String, sourceBitmap: Bitmap, blurType: FaceSegmentView.BokehType, strength: Int, updateUi: Boolean,
        finishBlock: (task_id: String?) -> Unit
    ) {
        // The layer param is fetched before the bokeh runs, so the callback below mutates this
        // same instance.
        val layerParam = getEditParam().getLayerEditParam(layId)
        val maskBmp = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val param = BokehEditParam(sourceBitmap, context, maskBmp, task_id, layId)
        LogUtil.d("edit_param", "start Blur Edit")
        getBmpEdit().doBoken(param) { transitionBitmap, task_id ->
            val staticEditComponent = ComponentFactory.getInstance().getStaticEditComponent()!!
            if (task_id != staticEditComponent.getTaskUid(layId)) {
                // A stale bitmap is recycled because nothing will store it, and finishBlock still
                // gets the callback's own task_id, which shadows the outer one.
                BitmapUtils.recycle(transitionBitmap)
                finishBlock(task_id)
                return@doBoken
            }
            // These fields are set right away and set again inside saveBlurResultAsync, and
            // updateUi decides whether a thumbnail is saved.
            layerParam.p2_1 = transitionBitmap
            layerParam.blurType = blurType
            layerParam.blurStrength = strength.toFloat()
            saveBlurResultAsync(layId, blurType, strength.toFloat(), transitionBitmap, updateUi) {
                finishBlock(task_id)
            }
        }
    }

    open fun saveBlurResultAsync(
        layerId: String, blurType: FaceSegmentView.BokehType, strength: Float, blurBitmap: Bitmap, saveThumb: Boolean = true,
        callback: (() -> Unit)?
    ) {
        // Without a root directory the callback fires with nothing stored, not even the blur type
        // or the BLUR action tag.
        val rootPath = getRootDir() ?: run {
            callback?.invoke()
            return
        }
        val layerParam = getEditParam().getLayerEditParam(layerId)
        if (saveThumb) {
            // Only the file write runs on IO; the switch to Main afterwards keeps all parameter
            // mutation on the main thread.
            CoroutineScope(Dispatchers.IO).launch {
                var path = ""
                if (saveThumb) {
                    // The name carries the current millis, so each save gets a new file, such as
                    // thumb_blur_p2_1_ followed by the timestamp and .jpg.
                    val thumbPath = rootPath + "thumb_blur_p2_1_" + System.currentTimeMillis() + ".jpg"
                    path = saveBitmapFile(blurBitmap, thumbPath)
                }
                LogUtil.d("edit_param", "save Blur Edit result")
                withContext(Dispatchers.Main) {
                    layerParam.p2_1 = blurBitmap
                    layerParam.blurType = blurType
                    layerParam.blurStrength = strength
                    // If saveBitmapFile returns an empty string, the earlier blurP2_1Path is kept.
                    if (path.isNotEmpty()) {
                        layerParam.blurP2_1Path = path
                    }
                    getEditParam().addLayerActionType(layerId, ActionType.BLUR)
                    getEditParam().setLayerEditParam(layerId, layerParam)
                    callback?.invoke()
                }
            }
        } else {
            // Without a thumbnail the update runs synchronously on the calling thread, and
            // blurP2_1Path is left unchanged.
            layerParam.p2_1 = blurBitmap
            layerParam.blurType = blurType
            layerParam.blurStrength = strength
            getEditParam().addLayerActionType(layerId, ActionType.BLUR)
            getEditParam().setLayerEditParam(layerId, layerParam)
            callback?.invoke()
        }
    }
}
