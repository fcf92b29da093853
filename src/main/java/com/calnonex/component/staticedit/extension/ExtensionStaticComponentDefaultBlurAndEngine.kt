/*
 * Runs default auto-actions for one layer cell view: blur, bokeh, face, hair and pose. Each
 * handler adds an action type to actionTypes if it is not already there, does its bitmap work in
 * coroutines, and reports through checkAutoActions with an ActionResult whose flag marks success.
 * Callbacks that come back later compare the task uid they carry with the layer's current
 * getTaskUid. When the two differ, the result is dropped. The face and hair handlers compute on IO
 * and finish detection and reporting on Main.
 */
package com.calnonex.component.staticedit.extension

import android.graphics.Bitmap
import android.text.TextUtils
import com.lanrovo.compoent.cloudalgo.common.face.FaceDetectTracker
import com.lanrovo.facedetect.FaceDetectEngine
import com.cydelor.common.utils.LogUtil
import com.calnonex.component.base.component.segment.KSizeLevel
import com.calnonex.component.base.component.static_edit.ActionResult
import com.calnonex.component.base.component.static_edit.ActionType
import com.calnonex.component.base.component.static_edit.IStaticCellView
import com.calnonex.component.base.component.static_edit.icellview.IAction
import com.calnonex.component.base.utils.BitmapUtils
import com.calnonex.component.staticedit.StaticEditComponent
import com.calnonex.component.staticedit.StaticModelUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

//模拟人像
internal fun StaticEditComponent.handleDefaultBlur(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    // Checking before adding keeps a single BLUR entry, however many times the handler runs.
    if (!actionTypes.contains(ActionType.BLUR)) {
        actionTypes.add(ActionType.BLUR)
    }
    uiScope.launch {
        // The layer bitmap is fetched off the UI thread. If it is null, DefaultEmpty.empty32Bmp()
        // is used, so handleLayerDefaultBlur always receives a bitmap.
        val deferred = async(Dispatchers.Default) {
            getLayerP2_1BmpViaId(view.getLayerId())
                ?: DefaultEmpty.empty32Bmp()
        }
        handleLayerDefaultBlur(
            getTaskUid(view.getLayerId()),
            view.getLayerId(),
            deferred.await(),
            view.context,
            actions,
            action
        ) { _, ret, s ->
            if (getTaskUid(view.getLayerId()) == s) {
                // The uid is read again when the callback fires. If the layer has a newer task by
                // then, nothing is reported for this one.
                checkAutoActions(view, actions, ret)
            }
        }
    }
}

//虚化
internal fun StaticEditComponent.handleDefaultBokeh(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    if (!actionTypes.contains(ActionType.BOKEH)) {
        actionTypes.add(ActionType.BOKEH)
    }
    val layerP2Bmp =
        getLayerP2_1BmpViaId(view.getLayerId())

    LogUtil.debug(logTag, "handleDefaultBokeh")
    // With no source bitmap there is nothing to process, so the action fails at once and no cutout
    // or copy is made.
    if (layerP2Bmp == null) {
        checkAutoActions(
            view,
            actions,
            ActionResult(false, action)
        )
        return
    }
    // copy(ARGB_8888, true) gives a separate mutable bitmap and leaves layerP2Bmp untouched for
    // the cutout call below.
    val bokehBmp = layerP2Bmp.copy(
        Bitmap.Config.ARGB_8888, true
    )
    // An empty path skips loading, which leaves the mask null and takes the cutout branch.
    val subMaskBitmapPath = view.maskBitmapPath
    //当前payLoad是自动抠图Bitmap
    val subjectMaskBitmap =
        if (TextUtils.isEmpty(subMaskBitmapPath)) null else StaticModelUtil.loadBitmap(
            view.context,
            subMaskBitmapPath
        )
    //当前没有抠图就抠图，然后抠图后在回调抠图模式
    if (subjectMaskBitmap == null) {
        //使用普通bitmap用来抠图(和抠图编辑一样!)
        CoroutineScope(Dispatchers.Main).launch {
            // The cutout uses the unmodified layer bitmap, config's maskColor (config must be
            // non-null here) and KSizeLevel.NONE. Its callback returns the task id that is checked
            // before bokeh runs.
            cutoutLayer(
                getTaskUid(view.getLayerId()),
                view,
                view.getLayerId(),
                layerP2Bmp,
                config!!.maskColor,
                KSizeLevel.NONE,
                isReady()
            ) { tId, _ ->
                if (getTaskUid(view.getLayerId()) == tId) {
                    // The mask is read from the layer's edit param after the cutout. maskBmp!!
                    // throws if the cutout left it null.
                    handleLayerDefaultBokeh(
                        getTaskUid(view.getLayerId()),
                        view,
                        actions,
                        action,
                        getEditParam().getLayerEditParam(view.getLayerId()).maskBmp!!,
                        bokehBmp
                    ) { s ->
                        if (getTaskUid(view.getLayerId()) == s) {
                            checkAutoActions(
                                view,
                                actions,
                                ActionResult(true, action, null)
                            )
                        }
                    }
                }
            }
        }
    } else {
        // With a saved subject mask, the cutout is skipped and bokeh uses the loaded mask
        // directly.
        handleLayerDefaultBokeh(
            getTaskUid(view.getLayerId()),
            view,
            actions,
            action,
            subjectMaskBitmap,
            bokehBmp
        ) { s ->
            if (getTaskUid(view.getLayerId()) == s) {
                checkAutoActions(
                    view,
                    actions,
                    ActionResult(true, action)
                )
            }
        }
    }
}

//faceRefine
internal fun StaticEditComponent.handleDefaultEngineFaceEffect(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    val actionType = action.getActionType()
    // A null action type is not recorded, but the effect still runs.
    if (actionType != null) {
        if (!actionTypes.contains(actionType)) {
            actionTypes.add(actionType)
        }
    }
    CoroutineScope(Dispatchers.Main).launch {
        // The job runs on IO, and await resumes on Main before face detection starts.
        val getEffectBitmap = async(Dispatchers.IO) {
            HandleDefaultEngineFaceEffectJob(this@handleDefaultEngineFaceEffect, view).run()
        }.await()
        //获取人脸信息
        if (getEffectBitmap == null || getEffectBitmap.isRecycled) {
            // A null or recycled effect bitmap cannot be copied, so the action is reported as
            // failed.
            checkAutoActions(
                view,
                actions,
                ActionResult(false, action, null)
            )
            return@launch
        }
        // Detection works on an immutable copy, which is recycled after the tracker is released.
        val faceRefineBitmap: Bitmap = getEffectBitmap.copy(Bitmap.Config.ARGB_8888, false)
        val faceDetectTracker = FaceDetectTracker(view.context)
        val instance =
            FaceDetectEngine.detect(view.context, faceRefineBitmap)
        // The tracker is sized from the width and height that FaceDetectEngine.detect returns, and
        // this happens before detectFaces is called.
        faceDetectTracker.setSize(instance.width, instance.height)
        val detectFaces = faceDetectTracker.detectFaces(faceRefineBitmap)
        LogUtil.debug("edit_param", "faceCount:" + detectFaces.faceCount)
        if (detectFaces.faceCount > 0) {
            // Offset the third translation value of each face by pi
            for (i in 0 until detectFaces.faceCount) {
                // There are three translation values per face. Face 0 changes index 2, face 1
                // changes index 5, face 2 changes index 8.
                val index = i * 3 + 2
                detectFaces.translation[index] = detectFaces.translation[index] - 3.141592f
            }
            // rtResultFace is replaced only when at least one face is found. With zero faces, the
            // old value stays and the action still succeeds.
            view.staticElement.rtResultFace = detectFaces
        }
        // The release and recycle run whether or not any face was found.
        faceDetectTracker.release()
        BitmapUtils.recycleBitmap(faceRefineBitmap)
        checkAutoActions(
            view,
            actions,
            ActionResult(true, action, null)
        )
    }
}

//Hair
internal fun StaticEditComponent.handleDefaultEngineHairEffect(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    val actionType = action.getActionType()
    if (actionType != null) {
        if (!actionTypes.contains(actionType)) {
            actionTypes.add(actionType)
        }
    }
    CoroutineScope(Dispatchers.Main).launch {
        val getEffectBitmap = async(Dispatchers.IO) {
            HandleDefaultEngineHairEffectJob(this@handleDefaultEngineHairEffect, view).run()
        }.await()
        // This is the component's context, not the view's, and it is checked for null below.
        val context = this@handleDefaultEngineHairEffect.context

        // A missing effect bitmap or missing context ends the action as failed before detectHair
        // is called.
        if (getEffectBitmap == null || context == null) {
            checkAutoActions(
                view,
                actions,
                ActionResult(false, action, null)
            )
            return@launch
        }
        val rtResultHair = detectHair(context, getEffectBitmap)
        // A null detectHair result leaves rtResultHair unchanged, yet the action is still reported
        // as successful.
        if (rtResultHair != null) {
            view.staticElement.rtResultHair = rtResultHair
        }
        checkAutoActions(
            view,
            actions,
            ActionResult(true, action, null)
        )
    }
}

/**
 * Pose does no image work. It records the type and reports success.
 */
internal fun StaticEditComponent.handleDefaultEnginePoseEffect(
    view: IStaticCellView,
    actions: ArrayList<IAction>,
    action: IAction
) {
    val actionType = action.getActionType()
    if (actionType != null) {
        if (!actionTypes.contains(actionType)) {
            actionTypes.add(actionType)
        }
    }
    // The success report is posted to a Main coroutine instead of being made inline, so it runs
    // after this call returns.
    CoroutineScope(Dispatchers.Main).launch {
        checkAutoActions(
            view,
            actions,
            ActionResult(true, action, null)
        )
    }
}
